/*
 * JPA entity for table follow_display_temp: per-login, per-date display measures without period,
 * deal, score or ranking fields. Each measure has the same name and type as in follow_display,
 * which adds drawDownTemp, recentDrawDown and recentProfit, so values map field for field between
 * the two.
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
@Table(name = "follow_display_temp")
public class FollowDisplayTempTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long login;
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
    /**
     * winRate starts at 0F like the other measures, so a row with amount 0 reads as a zero rate
     * rather than null.
     */
    private Float winRate;
    private Float totalVolume;
    private Float avgVolume;
    private Float maxVolume;
    private Float winVolume;
    private Float win;
    private Float avgWin;
    private Float maxWinVolume;
    private Float maxWin;
    private Long maxWinTime;
    private Float lossVolume;
    private Float loss;
    private Float avgLoss;
    private Float maxLossVolume;
    private Float maxLoss;
    private Long maxLossTime;
    private Float profitRate;
    private Float followIncome;

    /**
     * Zeroes the counts, Float measures and both Long times; id, login, date and historyTime stay
     * null.
     */
    public static FollowDisplayTempTable getInstance() {
        FollowDisplayTempTable table = new FollowDisplayTempTable();
        table.setAmount(0);
        table.setWinOrderAmount(0);
        table.setAvgAmount(0F);
        table.setTotalProfit(0F);
        table.setIncome(0F);
        table.setDeposit(0F);
        table.setWithdrawal(0F);
        table.setMaxEquity(0F);
        table.setMinEquity(0F);
        table.setDrawDown(0F);
        table.setWinRate(0F);
        table.setTotalVolume(0F);
        table.setAvgVolume(0F);
        table.setMaxVolume(0F);
        table.setWinVolume(0F);
        table.setWin(0F);
        table.setAvgWin(0F);
        table.setMaxWinVolume(0F);
        table.setMaxWin(0F);
        table.setMaxWinTime(0L);
        table.setLossVolume(0F);
        table.setLoss(0F);
        table.setAvgLoss(0F);
        table.setMaxLossVolume(0F);
        table.setMaxLoss(0F);
        table.setMaxLossTime(0L);
        table.setProfitRate(0F);
        table.setFollowIncome(0F);
        return table;
    }
}
