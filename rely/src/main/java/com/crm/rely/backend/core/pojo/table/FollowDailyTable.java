/*
 * JPA entity for table follow_daily: trading figures for a login on a date, split by symbolType.
 * It holds order counts, volumes, profit and loss, the largest trades with their times, the
 * balance and equity range, and deposits and withdrawals. The database assigns id on insert, and
 * getInstance gives a row whose measures all start at zero.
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
@Table(name = "follow_daily")
public class FollowDailyTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * The login, owner and grouping fields are not touched by getInstance, so each stays null
     * until set.
     */
    private Long login;
    private Long dealLogin;
    private Long customId;
    private Long cId;
    private Long agentId;
    private Long salesId;
    private Integer symbolType;
    private Date date;
    private Integer orderAmount;
    private Integer winOrderAmount;
    private Integer lossOrderAmount;
    private Float volume;
    private Float winVolume;
    private Float lossVolume;
    private Float profit;
    private Float win;
    private Float loss;
    private Float maxVolume;
    private Float maxWin;
    private Float maxWinVolume;
    /**
     * maxWinTime and maxLossTime are Long values, not Dates, and getInstance starts both at 0L.
     */
    private Long maxWinTime;
    private Float maxLoss;
    private Float maxLossVolume;
    private Long maxLossTime;
    /**
     * Both ends of the balance and equity ranges start at 0F from getInstance, not at a first
     * observed value.
     */
    private Float minBalance;
    private Float maxBalance;
    private Float minEquity;
    private Float maxEquity;
    private Float deposit;
    private Float withdrawal;

    /**
     * Sets the three order counts to 0, every Float measure to 0F and both time fields to 0L. id,
     * login, dealLogin, customId, cId, agentId, salesId, symbolType and date stay null.
     */
    public static FollowDailyTable getInstance() {
        FollowDailyTable table = new FollowDailyTable();
        table.setOrderAmount(0);
        table.setWinOrderAmount(0);
        table.setLossOrderAmount(0);
        table.setVolume(0F);
        table.setWinVolume(0F);
        table.setLossVolume(0F);
        table.setProfit(0F);
        table.setWin(0F);
        table.setLoss(0F);
        table.setMaxVolume(0F);
        table.setMaxWin(0F);
        table.setMaxWinVolume(0F);
        table.setMaxWinTime(0L);
        table.setMaxLoss(0F);
        table.setMaxLossVolume(0F);
        table.setMaxLossTime(0L);
        table.setMinBalance(0F);
        table.setMaxBalance(0F);
        table.setMinEquity(0F);
        table.setMaxEquity(0F);
        table.setDeposit(0F);
        table.setWithdrawal(0F);
        return table;
    }
}
