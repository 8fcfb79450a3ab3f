package com.telmelio.android.core.util;

import com.telmelio.android.core.exceptions.ValidateException;

public class Validate {

    public static final String EMPTY_STRING = "";

    /**
     * @param str
     * @return true if (str != null && !EMPTY_STRING.equals(str)), false
     *         otherwise
     */
    public static boolean isNotNullAndNotEmpty(String str) {
        // isNull returns true for null, so its negation means non-null. The && short-circuits,
        // so null yields false before isNotEmpty can throw.
        return !isNull(str) && isNotEmpty(str);
    }

    /**
     * @param str
     * @return true if the given string is not empty.
     * @throws ValidateException if str is null
     */
    public static boolean isNotEmpty(String str) {
        if (str == null) {
            throw new ValidateException();
        }
        return !EMPTY_STRING.equals(str);
    }

    /**
     * @param str
     * @return true if the given string is null
     */
    public static boolean isNull(String str) {
        return (str == null);
    }
    
}
