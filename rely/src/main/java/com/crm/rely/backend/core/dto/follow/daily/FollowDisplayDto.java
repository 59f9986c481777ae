/*
 * Lombok @Data per-login statistics row for a date and period (dealId, periodId, periodType):
 * order counts, profit, deposit and withdrawal, equity extremes and drawdown, win and loss volumes
 * with their maxima and times, recent figures, four component scores, a totalScore and an Integer
 * ranking.
 */
package com.crm.rely.backend.core.dto.follow.daily;

import lombok.Data;

import java.util.Date;

@Data
public class FollowDisplayDto {
    private Long id;
    private Long login;
    private Long dealId;
    private Long periodId;
    private Integer periodType;
    private Date date;
    private Date historyTime;
    private Integer amount;
    private Integer winOrderAmount;
    private Float avgAmount;
    private Float totalProfit;
    private Float income;
    private Float deposit;
    private Float withdrawal;
    private Float maxEquity;
    private Float minEquity;
    private Float drawDown;
    private Float drawDownTemp;
    private Float winRate;
    private Float totalVolume;
    private Float avgVolume;
    private Float maxVolume;
    private Float winVolume;
    private Float win;
    private Float avgWin;
    private Float maxWinVolume;
    private Float maxWin;
    /**
     * maxWinTime and maxLossTime are Long here but Float in FollowDailyIndexDto, so a copy between
     * the two types has to convert them.
     */
    private Long maxWinTime;
    private Float lossVolume;
    private Float loss;
    private Float avgLoss;
    private Float maxLossVolume;
    private Float maxLoss;
    private Long maxLossTime;
    private Float profitRate;
    private Float followIncome;
    private Float recentDrawDown;
    private Float recentProfit;
    private Float incomeScore;
    private Float winRateScore;
    private Float followIncomeScore;
    private Float totalVolumeScore;
    private Float totalScore;
    private Integer ranking;
}
