/*
 * Maps period_type codes to labels: 1 ALL, 2 WEEKLY, 3 MONTHLY. No method for looking up a
 * constant by its code is defined here.
 */
package com.crm.rely.backend.core.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** follow_deal_score_period.period_type */
@Getter
@AllArgsConstructor
public enum FollowDealScorePeriodTypeEnum {
    ALL(1, "All"),
    WEEKLY(2, "Weekly"),
    MONTHLY(3, "Monthly");

    private final Integer code;
    private final String desc;
}
