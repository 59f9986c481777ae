/*
 * Lombok @Data per-login row for a scoring period, named by periodId, periodType and isPeriodEnd.
 * It holds every field of FollowCptDailyDto except cptId, and adds startEquity, profitRatio and
 * volumeScore.
 */
package com.crm.rely.backend.core.dto.follow.daily;

import lombok.Data;

import java.util.Date;

@Data
public class FollowDealScoreDailyDto {
    private Long id;
    private Long periodId;
    private Integer periodType;
    /**
     * isPeriodEnd is an Integer, not a Boolean, so it may hold null as well as any numeric flag
     * value.
     */
    private Integer isPeriodEnd;
    private Long login;
    private Long customId;
    private Long cId;
    private Date date;
    private Date startDate;
    private Date endDate;
    private Integer tradeCount;
    private Float volume;
    private Float raceVolume;
    private Float currentProfit;
    private Float currentFee;
    private Float startEquity;
    private Float currentEquity;
    private Float prevEquity;
    private Float currentDeposit;
    private Float totalDeposit;
    private Float currentWithdrawal;
    private Float totalWithdrawal;
    private Float startingCapital;
    private Float profitRate;
    /**
     * profitRatio is a separate field from profitRate; a copy from FollowCptDailyDto fills only
     * profitRate and leaves this null.
     */
    private Float profitRatio;
    private Float maxLoss;
    private Float totalProfit;
    private Float currentCumulativeEquity;
    private Float cumulativeEquity;
    private Float maxCumulativeEquity;
    private Float principalRate;
    private Float withdrawalRate;
    private Float maxWithdrawalRate;
    private Float cumulativeEquityScore;
    private Float principalScore;
    private Float withdrawalScore;
    private Float cumulativeProfitScore;
    private Float volumeScore;
    private Date addTime;

    /**
     * Returns an instance with every field null, the five score fields included.
     */
    public static FollowDealScoreDailyDto getInstance() {
        return new FollowDealScoreDailyDto();
    }
}
