/*
 * JPA entity for table follow_daily_balance: a row with a login, a date, and opening and closing
 * balance and equity, plus a factory that zeroes the four amounts.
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
@Table(name = "follow_daily_balance")
public class FollowDailyBalanceTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long login;
    private Date date;
    private Float startBalance;
    private Float endBalance;
    private Float startEquity;
    private Float endEquity;

    /**
     * Leaves id, login and date null but sets all four amounts to 0. Boxed Float fields otherwise
     * start null, and unboxing a null in arithmetic throws NullPointerException.
     */
    public static FollowDailyBalanceTable getInstance() {
        FollowDailyBalanceTable table = new FollowDailyBalanceTable();
        table.setStartBalance(0F);
        table.setEndBalance(0F);
        table.setStartEquity(0F);
        table.setEndEquity(0F);
        return table;
    }
}
