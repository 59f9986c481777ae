/*
 * Joins a subscription id with its deal and follow sides, the follow equity, a calcStartTime to
 * calcEndTime window, settlementCycle and distributionRatio, plus two fields of the deal.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

import java.util.Date;

@Data
public class FollowDealSubscribeCommissionView {
    private Long id;
    private Long dealLogin;
    private Long dealCustomId;
    private Long followLogin;
    private String followPlatform;
    private Float equity;
    private Date calcStartTime;
    private Date calcEndTime;
    private Integer settlementCycle;
    private Integer distributionRatio;
    /** follow_deal.agent_id and permission_display of the subscribed deal */
    private Long agentId;
    private Integer permissionDisplay;
}
