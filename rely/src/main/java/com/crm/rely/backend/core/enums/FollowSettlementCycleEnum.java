package com.crm.rely.backend.core.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** settlement cycle of a subscription: the code is its length in days, the name the copy-trading API's interval */
@Getter
@AllArgsConstructor
public enum FollowSettlementCycleEnum {
    DAILY(1, "Daily"),
    WEEKLY(7, "Weekly"),
    MONTHLY(30, "Monthly");

    private final Integer code;
    private final String name;

    /** null for an unknown code */
    public static String getNameByCode(Integer code) {
        for (FollowSettlementCycleEnum cycle : values()) {
            if (cycle.code.equals(code)) {
                return cycle.name;
            }
        }
        return null;
    }
}
