/*
 * Lombok data holder of a login with minimum and maximum balance and equity values, all as Floats.
 */
package com.crm.rely.backend.core.entity.follow.daily;

import lombok.Data;

@Data
public class FollowDailyAccountEntity {
    private Long login;
    private Float minBalance;
    private Float maxBalance;
    private Float minEquity;
    private Float maxEquity;
}
