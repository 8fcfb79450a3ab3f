package com.telmelio.servihogar.util;

/**
 * sale.order states as the server codes them.
 */
public class OrderState {

    public static final String DONE = "done";
    public static final String PROGRESS = "progress";
    public static final String INVOICE_EXCEPT = "invoice_except";
    public static final String MANUAL = "manual";
}
