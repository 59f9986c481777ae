/*
 * Lombok @Data summary for one login, holding login and ranking as Strings, createTime and a
 * history start and end time, and five Float totals.
 */
package com.crm.rely.backend.core.dto.follow.daily;

import lombok.Data;

import java.util.Date;

@Data
public class FollowDailySummaryDto {
    private String login;
    private Date createTime;
    private Date historyStartTime;
    private Date historyEndTime;
    private Float recentDrawDown;
    private Float followIncome;
    private Float winRate;
    private Float totalProfit;
    private Float income;
    private String ranking;

    /**
     * getInstance presets the five Float totals to 0, so reads of them give 0 instead of null
     * until set; login, ranking and the three dates stay null.
     */
    public static FollowDailySummaryDto getInstance() {
        FollowDailySummaryDto dto = new FollowDailySummaryDto();
        dto.setRecentDrawDown(0F);
        dto.setFollowIncome(0F);
        dto.setWinRate(0F);
        dto.setTotalProfit(0F);
        dto.setIncome(0F);
        return dto;
    }
}
