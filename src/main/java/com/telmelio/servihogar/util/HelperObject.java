package com.telmelio.servihogar.util;

import java.util.List;

/**
 * Narrows the loosely typed values of a record: a text, a many2one pair [id, name], a boolean or
 * a number, where the server sends false for "no value".
 */
public class HelperObject {

    /**
     * A String as it is; anything else (null, false, the text "false") gives "".
     */
    public static String objectString(Object value) {
        return (value instanceof String && !value.equals("false")) ? (String) value : "";
    }

    /**
     * The id of a [id, name] pair; 0 for anything else.
     */
    public static int objectTuple_id(Object value) {
        Object id = tupleItem(value, 0);
        return id instanceof Number ? ((Number) id).intValue() : 0;
    }

    /**
     * The name of a [id, name] pair; "" for anything else.
     */
    public static String objectTuple_name(Object value) {
        Object name = tupleItem(value, 1);
        return name instanceof String ? (String) name : "";
    }

    public static boolean objectBoolean(Object value) {
        return value instanceof Boolean && (Boolean) value;
    }

    public static Double objectDouble(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    public static int objectInt(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * True for null, false, "" and an empty list.
     */
    public static boolean esVacio(Object value) {
        return value == null || Boolean.FALSE.equals(value) || "".equals(value)
                || (value instanceof List && ((List) value).isEmpty())
                || (value instanceof Object[] && ((Object[]) value).length == 0);
    }

    private static Object tupleItem(Object value, int index) {
        if (value instanceof List && ((List) value).size() > index) {
            return ((List) value).get(index);
        }
        if (value instanceof Object[] && ((Object[]) value).length > index) {
            return ((Object[]) value)[index];
        }
        return null;
    }
}
