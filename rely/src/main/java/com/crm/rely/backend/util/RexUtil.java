package com.crm.rely.backend.util;

public class RexUtil {

    /** masks a phone number or login for public lists: 13812345678 gives 138****5678, 80012345 gives 80****45 */
    public static String rexPhone(String value) {
        if (value == null) {
            return null;
        }
        if (value.matches("\\d{11}")) {
            return value.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return MaskUtil.mask(value, 2, 2);
    }
}
