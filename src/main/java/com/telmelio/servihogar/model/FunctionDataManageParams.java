/*
 * Data-manage params that add nothing and set no model, unlike the checklist and claim data-manage
 * params.
 */
package com.telmelio.servihogar.model;

public class FunctionDataManageParams extends AbstractJSONRPCDataManageParams
{
}
