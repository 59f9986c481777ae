package com.crm.rely.backend.core.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum FollowCptSignStatusEnum {
    /** a sign still in its competition: the code of FollowCptSignStatus.READY */
    VALID(1);

    private final Integer code;
}
