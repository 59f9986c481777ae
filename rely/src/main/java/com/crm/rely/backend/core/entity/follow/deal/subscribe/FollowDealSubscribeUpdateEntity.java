/*
 * Subscription update input: id and protect are @NotNull and everything else may be null. Besides
 * the protection settings it carries start and end times, a note, a forceClose flag and modifier
 * details.
 */
package com.crm.rely.backend.core.entity.follow.deal.subscribe;

import java.math.BigDecimal;
import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FollowDealSubscribeUpdateEntity {
    @NotNull
    private Long id;
    private Integer updateType;
    private Integer status;
    @NotNull
    private Integer protect;
    private Integer protectType;
    private BigDecimal protectAmount;
    private Integer protectRatio;
    private Date startTime;
    private Date endTime;
    private String note;
    private Integer forceClose;
    private Long modifyUser;
    private Date modifyTime;
}
