/*
 * Integer codes for the two types: WEEKLY is 1, MONTHLY is 2.
 */
package com.crm.rely.backend.core.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum FollowCptTypeEnum {
    WEEKLY(1),
    MONTHLY(2);

    private final Integer code;
}
