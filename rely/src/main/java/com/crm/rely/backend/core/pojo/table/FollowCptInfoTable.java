/*
 * JPA entity for follow_cpt_info holding a competition's name, infoCode, type, serial and isOnce
 * values, its run and sign-up date windows, signScope, deposit and lottery amounts, and
 * signAmount. It shares most fields with the add and update inputs; serial, isOnce,
 * currentLottery, signAmount and addTime appear only here.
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
@Table(name = "follow_cpt_info")
public class FollowCptInfoTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String name;
    private String infoCode;
    private Integer type;
    private Integer serial;
    private Integer isOnce;
    private Date startDate;
    private Date endDate;
    private Date signStartDate;
    private Date signEndDate;
    private String signScope;
    private Float minDepositLimit;
    private Float initialLottery;
    private Float lotteryPerLogin;
    private Float currentLottery;
    private Integer signAmount;
    private Date addTime;

    /**
     * Starts currentLottery at 0, signAmount at 0 and addTime at the current moment; every other
     * field, including the name and all dates, stays null.
     */
    public static FollowCptInfoTable getInstance() {
        FollowCptInfoTable table = new FollowCptInfoTable();
        table.setCurrentLottery(0F);
        table.setSignAmount(0);
        table.setAddTime(new Date());
        return table;
    }
}
