/*
 * Empty record class that gives sale-order data-manage results their own type.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class SaleorderDataManageResultRecord extends
		JSONRPCResultRecord {

}
