/*
 * Subscription add input in which followLogin and protect are marked @NotNull, while dealId and
 * dealLogin are both optional. Protection is described by protectType, a BigDecimal protectAmount
 * and an Integer protectRatio. Lombok generates the accessors.
 */
package com.crm.rely.backend.core.entity.follow.deal.subscribe;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FollowDealSubscribeAddEntity {
    private Long dealId;
    private Long dealLogin;
    @NotNull
    private Long followLogin;
    private Integer followType;
    private Integer volume;
    private Integer ratio;
    @NotNull
    private Integer protect;
    private Integer protectType;
    private BigDecimal protectAmount;
    private Integer protectRatio;
    private Integer status;
}
