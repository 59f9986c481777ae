/*
 * Unsubscribe input where only followLogin is @NotNull; status, endTime, note and forceClose are
 * optional.
 */
package com.crm.rely.backend.core.entity.follow.deal.subscribe;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FollowDealUnSubscribeActivityHundredUpdateEntity {
    @NotNull
    private Long followLogin;
    private Integer status;
    private Date endTime;
    private String note;
    private Integer forceClose;
}
