/*
 * Approval input for a deal in which id and status are required by Bean Validation. Each instance
 * starts with approveTime set to the moment it was constructed, so a caller that never sets it
 * still sends a time.
 */
package com.crm.rely.backend.core.entity.follow.deal;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FollowDealApproveEntity {
    @NotNull
    private Long id;
    @NotNull
    private Integer status;
    private String approveDesc;
    private Integer permissionDisplay;
    private String ibNo;
    private Integer recommend;
    private Integer subIndex;
    /** when the decision is made; copied onto follow_deal.approve_time */
    private Date approveTime = new Date();
}
