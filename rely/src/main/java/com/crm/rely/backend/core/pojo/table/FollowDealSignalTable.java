/*
 * JPA entity for table follow_deal_signal: the running summary of one signal login on a platform.
 * It holds equity and cash totals, trade counts and rates, volume and hold-time averages,
 * drawdown, follower figures, a symbol summary, and an activity value with its line. It repeats
 * many fields of follow_deal_signal_daily and adds stored ratios and averages such as winRate,
 * plRate and avgDailyTrades, along with both addTime and modifyTime.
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
@Table(name = "follow_deal_signal")
public class FollowDealSignalTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long login;
    private String platform;
    private Date createTime;
    /**
     * activityLine is a String that getInstance leaves null, while the Double activity beside it
     * is set to 0.
     */
    private String activityLine;
    private Double activity;
    private Double startEquity;
    private Double currentEquity;
    private Double deposit;
    private Double withdraw;
    private Double credit;
    private Integer trades;
    private Integer tradesWin;
    private Integer tradesLoss;
    private Integer tradesSl;
    /**
     * The rate fields are stored values that nothing in this class computes; each starts at 0D.
     */
    private Double winRate;
    private Double slRate;
    private Double volume;
    private Double pl;
    private Double profit;
    private Double loss;
    private Double plRate;
    private Long holdTime;
    private Double avgHoldTime;
    private Double avgHoldVolume;
    private Double maxHoldVolume;
    private Double avgDailyTrades;
    private Double maxDdRate;
    private Integer follows;
    private Double followsPl;
    private String symbolSummary;
    private Date addTime;
    private Date modifyTime;

    /**
     * Zeroes every numeric field, including the rates and averages; login, platform, createTime,
     * activityLine, symbolSummary, addTime and modifyTime stay null.
     */
    public static FollowDealSignalTable getInstance() {
        FollowDealSignalTable table = new FollowDealSignalTable();
        table.setActivity(0D);
        table.setStartEquity(0D);
        table.setCurrentEquity(0D);
        table.setDeposit(0D);
        table.setWithdraw(0D);
        table.setCredit(0D);
        table.setTrades(0);
        table.setTradesWin(0);
        table.setTradesLoss(0);
        table.setTradesSl(0);
        table.setWinRate(0D);
        table.setSlRate(0D);
        table.setVolume(0D);
        table.setPl(0D);
        table.setProfit(0D);
        table.setLoss(0D);
        table.setPlRate(0D);
        table.setHoldTime(0L);
        table.setAvgHoldTime(0D);
        table.setAvgHoldVolume(0D);
        table.setMaxHoldVolume(0D);
        table.setAvgDailyTrades(0D);
        table.setMaxDdRate(0D);
        table.setFollows(0);
        table.setFollowsPl(0D);
        return table;
    }
}
