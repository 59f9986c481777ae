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
@Table(name = "follow_commission")
public class FollowCommissionTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long subscribeId;
    private Long dealLogin;
    private Long dealCustomId;
    private Long followLogin;
    private String followPlatform;
    private Long agentId;
    private Float followProfit;
    /** percent of the profit taken as commission, e.g. 15 */
    private Integer distributionRatio;
    private Float commission;
    /** share of the commission that goes to the agent, e.g. 0.2 */
    private Float agentRatio;
    private Float agentCommission;
    private Float dealCommission;
    private Date addTime;
}
