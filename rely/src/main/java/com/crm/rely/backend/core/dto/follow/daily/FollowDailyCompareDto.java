/*
 * Lombok @Data snapshot of one login on a platform, pairing balance, equity and profit each with
 * an increment field, plus position; getInstance returns every field null.
 */
package com.crm.rely.backend.core.dto.follow.daily;

import lombok.Data;

@Data
public class FollowDailyCompareDto {
    private Long login;
    private String platform;
    private Float balance;
    private Float balanceIncrement;
    private Float equity;
    private Float equityIncrement;
    private Float position;
    private Float profit;
    private Float profitIncrement;

    public static FollowDailyCompareDto getInstance() {
        return new FollowDailyCompareDto();
    }
}
