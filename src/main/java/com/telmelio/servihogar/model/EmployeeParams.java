/*
 * Targets the employee model and requests id plus the four fields that EmployeeResultRecord
 * declares.
 */
package com.telmelio.servihogar.model;

public class EmployeeParams extends AbstractJSONRPCParams
{
    public EmployeeParams()
    {
        setModel("hr.employee");
        setFields(new Object[]{"id", "resource_id", "job_id", "image_medium","tipo_uso_app"});
    }
}
