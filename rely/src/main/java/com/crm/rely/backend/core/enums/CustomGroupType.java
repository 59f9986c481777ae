package com.crm.rely.backend.core.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** account type of custom_login (type and group_type); a cent account is type 8 */
@Getter
@AllArgsConstructor
public enum CustomGroupType {
    OTHER(0L, "Other"),
    INSTANT(1L, "Instant"),
    NEW_INSTANT(2L, "New instant"),
    CENT(8L, "Cent");

    private final Long code;
    private final String desc;

    /** OTHER for an unknown or null code */
    public static CustomGroupType matchCode(Long code) {
        for (CustomGroupType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return OTHER;
    }
}
