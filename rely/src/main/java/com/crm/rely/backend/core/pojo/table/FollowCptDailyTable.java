/*
 * JPA entity for follow_cpt_daily, where each row holds one login's figures for a competition on a
 * date: trade count and volumes, profit and fees, current and previous equity, deposits and
 * withdrawals, and derived rates and scores, all numbers other than tradeCount as Float.
 * getInstance builds a row with every numeric field given a default, so reading an untouched field
 * as a primitive does not unbox a null. Ids, the three dates and addTime are left for the caller
 * to fill.
 */
package com.crm.rely.backend.core.pojo.table;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "follow_cpt_daily")
public class FollowCptDailyTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long cptId;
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
    private Float currentEquity;
    private Float prevEquity;
    private Float currentDeposit;
    private Float totalDeposit;
    private Float currentWithdrawal;
    private Float totalWithdrawal;
    private Float startingCapital;
    private Float profitRate;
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
    private Date addTime;

    /**
     * Zeroes every counter, amount, rate and score except the two cumulative equity fields; cptId,
     * login, customId, cId, date, startDate, endDate and addTime stay null.
     */
    public static FollowCptDailyTable getInstance() {
        FollowCptDailyTable table = new FollowCptDailyTable();
        // tradeCount is the only Integer figure, so it gets 0 where the Float fields get 0F.
        table.setTradeCount(0);
        table.setVolume(0F);
        table.setRaceVolume(0F);
        table.setCurrentProfit(0F);
        table.setCurrentFee(0F);
        table.setCurrentEquity(0F);
        table.setPrevEquity(0F);
        table.setCurrentDeposit(0F);
        table.setTotalDeposit(0F);
        table.setCurrentWithdrawal(0F);
        table.setTotalWithdrawal(0F);
        table.setStartingCapital(0F);
        table.setProfitRate(0F);
        table.setMaxLoss(0F);
        table.setTotalProfit(0F);
        table.setCurrentCumulativeEquity(0F);
        // Starts at 1 rather than 0, unlike every other numeric default here, and
        // maxCumulativeEquity below matches it, so on a fresh row the cumulative equity equals its
        // maximum.
        table.setCumulativeEquity(1F);
        table.setMaxCumulativeEquity(1F);
        table.setPrincipalRate(0F);
        table.setWithdrawalRate(0F);
        table.setMaxWithdrawalRate(0F);
        table.setCumulativeEquityScore(0F);
        table.setPrincipalScore(0F);
        table.setWithdrawalScore(0F);
        table.setCumulativeProfitScore(0F);
        return table;
    }
}
