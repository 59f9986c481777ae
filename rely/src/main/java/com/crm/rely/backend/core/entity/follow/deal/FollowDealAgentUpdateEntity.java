/*
 * Agent update input: id and permissionDisplay are marked @NotNull, while agentId, ibNo and
 * agentDistributionRatio may be null.
 */
package com.crm.rely.backend.core.entity.follow.deal;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FollowDealAgentUpdateEntity {
    @NotNull
    private Long id;
    private Long agentId;
    @NotNull
    private Integer permissionDisplay;
    private String ibNo;
    private Integer agentDistributionRatio;
}
