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
@Table(name = "follow_period_commission")
public class FollowPeriodCommissionTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long subscribeId;
    private Long dealLogin;
    private Long dealCustomId;
    private Long followLogin;
    private Long agentId;
    /** 1 end of a settlement period, 2 unsubscribe */
    private Integer status;
    private Date startTime;
    private Date endTime;
    /** high-water mark plus the net deposits of the period */
    private Float startEquity;
    private Float endEquity;
    private Float profit;
    /** percent of the profit taken as commission, e.g. 15 */
    private Integer distributionRatio;
    private Float commission;
    /** shares of the commission, e.g. 0.2 and 0.8 */
    private Float agentRatio;
    private Float agentCommission;
    private Float dealRatio;
    private Float dealCommission;
    private Date addTime;
}
