/*
 * Update input for a deal record where only id is @NotNull, so every other setting may be null. It
 * gathers display, settlement, distribution, agent and recommendation fields in one holder,
 * overlapping the agent and recommendation update inputs on permissionDisplay, ibNo,
 * agentDistributionRatio, recommend, top and recommendReason.
 */
package com.crm.rely.backend.core.entity.follow.deal;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FollowDealUpdateEntity {
    @NotNull
    private Long id;
    private Integer updateType;
    private Date historyTime;
    private Integer historyShow;
    private Integer introduceShow;
    private Integer settlementCycle;
    private Integer distributionType;
    private Integer distributionRatio;
    private Integer valid;
    private Integer permissionDisplay;
    private String ibNo;
    private Integer subIndex;
    private Integer agentUpdatePurview;
    private Integer agentDistributionRatio;
    private Integer top;
    private Integer recommend;
    private String recommendReason;
}
