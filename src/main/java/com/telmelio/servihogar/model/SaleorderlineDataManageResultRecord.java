/*
 * Empty record class that gives order-line data-manage results their own type.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class SaleorderlineDataManageResultRecord extends JSONRPCResultRecord {

}
