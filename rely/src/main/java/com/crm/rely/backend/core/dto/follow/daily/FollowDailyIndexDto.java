/*
 * Lombok @Data summary of one login's account state (balance, equity, credit, leverage, groupType,
 * platform) joined with trade statistics for a date: order counts, profit, deposit and withdrawal,
 * win and loss volumes with averages and maxima, drawdowns and rates. getInstance returns every
 * field null, unlike FollowDailySummaryDto, which presets its totals to zero.
 */
package com.crm.rely.backend.core.dto.follow.daily;

import lombok.Data;

import java.util.Date;

@Data
public class FollowDailyIndexDto {
    private Long login;
    private Float balance;
    private Float equity;
    private Float credit;
    /**
     * leverage is a String here but an Integer in AccountBalanceDto and FollowDealSignalListDto,
     * so copying between them needs a conversion.
     */
    private String leverage;
    private Long groupType;
    private String platform;
    private Date date;
    private Integer amount;
    private Integer winOrderAmount;
    private Float totalProfit;
    private Float income;
    private Float deposit;
    private Float withdrawal;
    private Float winRate;
    private Float totalVolume;
    private Float avgVolume;
    private Float maxVolume;
    private Float winVolume;
    private Float win;
    private Float avgWin;
    private Float maxWinVolume;
    private Float lossVolume;
    private Float loss;
    private Float avgLoss;
    private Float maxLossVolume;
    private Float followIncome;
    private Float recentDrawDown;
    private Float recentProfit;
    private Float profitRate;
    private Float drawDown;
    // days, converted from the milliseconds of the display row
    private Float maxWinTime;
    private Float maxLossTime;
    private Float maxWinProfit;
    private Float maxLossProfit;
    private Float dailyAmount;

    public static FollowDailyIndexDto getInstance() {
        return new FollowDailyIndexDto();
    }
}
