/*
 * JPA entity for table follow_daily_dw, holding a deposit total and a withdrawal total for a login
 * on a date.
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
@Table(name = "follow_daily_dw")
public class FollowDailyDwTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long login;
    private Date date;
    private Float deposit;
    private Float withdrawal;

    /**
     * Zeroes deposit and withdrawal so they can be added to at once; id, login and date stay null.
     */
    public static FollowDailyDwTable getInstance() {
        FollowDailyDwTable table = new FollowDailyDwTable();
        table.setDeposit(0F);
        table.setWithdrawal(0F);
        return table;
    }
}
