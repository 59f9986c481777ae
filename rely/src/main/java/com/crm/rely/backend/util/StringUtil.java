package com.crm.rely.backend.util;

public class StringUtil {

    /** hides the middle of a login or account number, e.g. 80012345 gives 80****45 */
    public static String secretString(String value) {
        return MaskUtil.mask(value, 2, 2);
    }
}
