/*
 * Pairs AttachmentParams with the attachment result and record types; the constructor only passes
 * the params to the shared base.
 */
package com.telmelio.servihogar.model;

public class Attachment extends AbstractJSONRPCObject<AttachmentParams, AttachmentResult, AttachmentResultRecord>
{

    public Attachment(AttachmentParams params)
    {
        super(params);        
    }
}
