package com.crm.rely.backend.util;

public class MaskUtil {

    /** every character but the first keepStart and the last keepEnd becomes '*', e.g. (12345678, 2, 2) gives 12****78 */
    public static String mask(String value, int keepStart, int keepEnd) {
        if (value == null || value.length() <= keepStart + keepEnd) {
            return value;
        }
        StringBuilder masked = new StringBuilder(value.substring(0, keepStart));
        for (int i = keepStart; i < value.length() - keepEnd; i++) {
            masked.append('*');
        }
        return masked.append(value.substring(value.length() - keepEnd)).toString();
    }
}
