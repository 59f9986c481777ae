/*
 * Lombok data holder pairing a login with its platform string.
 */
package com.crm.rely.backend.core.entity.follow.daily;

import lombok.Data;

@Data
public class FollowDailyCompareEntity {
    private Long login;
    private String platform;
}
