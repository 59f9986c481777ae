package com.crm.rely.backend.core.constant;

/** who a session belongs to */
public enum PrefixEnum {
    PREFIX_CUSTOM,
    PREFIX_SALE
}
