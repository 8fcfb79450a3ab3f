/*
 * Pairs EmployeeParams with the employee result and record types; it only forwards the params.
 */
package com.telmelio.servihogar.model;

public class Employee extends AbstractJSONRPCObject<EmployeeParams, EmployeeResult, EmployeeResultRecord>
{
    public Employee(EmployeeParams params)
    {
        super(params);
    }
}
