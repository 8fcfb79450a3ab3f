/*
 * Targets the claim model, requests twenty-five fields and sets a sort order for the returned
 * rows.
 */
package com.telmelio.servihogar.model;

public class ClaimParams extends AbstractJSONRPCParams
{
    public ClaimParams()
    {
        setModel("crm.claim");
        setFields(new Object[]{"id", "employee_id","contact_id","partner_id","execution_date","priority","state","message_summary","name","mobile","partner_phone","contact","email_from","description","date_closed","date","resolution", "checklist_id","employee_ids","sale_order_id","prep_almacen","ref_customer","time_start","time_end","estado_revi"});
        // Orders rows by state descending, then by execution_date and partner_id, and finally by
        // id, which settles any remaining ties.
        setSort("state DESC, execution_date, partner_id, id");
    }
}
