package com.crm.rely.backend.core.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
/** follow_cpt_sign.status; 0 is kept for "cannot sign up" */
public enum FollowCptSignStatus {
    /** signed up, taking part */
    READY(1),
    /** the competition is running */
    GO(2),
    /** the competition ended */
    END(3),
    /** out: the account was wiped out */
    WEAR_OUT(4),
    /** out: kicked out for a violation */
    VIOLATION_OUT(5),
    /** out: withdrew funds */
    WITHDRAWAL_OUT(6);

    private final Integer code;
}
