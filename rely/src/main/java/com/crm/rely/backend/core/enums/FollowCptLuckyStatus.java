package com.crm.rely.backend.core.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
/** follow_cpt_lucky.status: prize credit to send, sent, taken back */
public enum FollowCptLuckyStatus {
    SENDING(1),
    SEND(2),
    CREDIT_REMOVE(3);

    private final Integer code;
}
