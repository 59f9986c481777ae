package com.crm.rely.backend.util;

import java.util.UUID;

public class UUIDUtil {

    /** a random UUID without dashes */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
