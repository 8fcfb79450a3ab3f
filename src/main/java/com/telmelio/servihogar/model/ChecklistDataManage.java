/*
 * Checklist request whose result type is Boolean rather than a record list; the constructor only
 * forwards the params.
 */
package com.telmelio.servihogar.model;

public class ChecklistDataManage extends AbstractJSONRPCObject<ChecklistDataManageParams, Boolean, ChecklistDataManageResultRecord>
{

    public ChecklistDataManage(ChecklistDataManageParams params)
    {
        super(params);
    }
}
