/*
 * JPA entity for table follow_deal_signal_daily: a day's trading summary for one login. It holds
 * trade counts by outcome, volume and hold measures, profit and loss, cash movements, and equity
 * with high and low water marks and a drawdown rate. It also holds follower count and profit and a
 * symbol summary string. Unlike the Float-based daily tables, its amounts are Doubles.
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
@Table(name = "follow_deal_signal_daily")
public class FollowDealSignalDailyTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long login;
    private Date date;
    private Integer active;
    private Integer trades;
    private Integer tradesWin;
    private Integer tradesLoss;
    private Integer tradesSl;
    private Double volume;
    private Double maxHoldVolume;
    private Long holdTime;
    private Double pl;
    private Double profit;
    private Double loss;
    private Double deposit;
    private Double withdraw;
    private Double credit;
    private Double currentEquity;
    private Double equity;
    private Double hwm;
    private Double lwm;
    private Double maxDdRate;
    private Integer follows;
    private Double followsPl;
    /**
     * The symbol breakdown is one String column; getInstance leaves it null.
     */
    private String symbolSummaryStr;
    private Date addTime;

    /**
     * Sets active, the trade counters and follows to 0, holdTime to 0L and every Double amount to
     * 0D; login, date, symbolSummaryStr and addTime stay null.
     */
    public static FollowDealSignalDailyTable getInstance() {
        FollowDealSignalDailyTable table = new FollowDealSignalDailyTable();
        table.setActive(0);
        table.setTrades(0);
        table.setTradesWin(0);
        table.setTradesLoss(0);
        table.setTradesSl(0);
        table.setVolume(0D);
        table.setMaxHoldVolume(0D);
        table.setHoldTime(0L);
        table.setPl(0D);
        table.setProfit(0D);
        table.setLoss(0D);
        table.setDeposit(0D);
        table.setWithdraw(0D);
        table.setCredit(0D);
        table.setCurrentEquity(0D);
        table.setEquity(0D);
        table.setHwm(0D);
        table.setLwm(0D);
        table.setMaxDdRate(0D);
        table.setFollows(0);
        table.setFollowsPl(0D);
        return table;
    }
}
