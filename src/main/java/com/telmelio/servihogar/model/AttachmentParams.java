package com.telmelio.servihogar.model;

public class AttachmentParams extends AbstractJSONRPCParams
{
    /**
     * The default field list fetches the stored file name and leaves out the file contents.
     */
    public AttachmentParams()
    {
        setModel("ir.attachment");
        setFields(new Object[]{"id", "datas_fname","name"});
    }

    // Requests the file contents ("datas") instead of the file name
    public AttachmentParams(int i)
    {
        setModel("ir.attachment");
        setFields(new Object[]{"id", "datas","name"});
    }
}
