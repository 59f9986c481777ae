/*
 * Update input where followLogin and followType are @NotNull; volume and ratio are optional
 * Integers with no constraint tying them to followType.
 */
package com.crm.rely.backend.core.entity.follow.deal.subscribe;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FollowDealSubscribeActivityHundredUpdateEntity {
    @NotNull
    private Long followLogin;
    /** 1 fixed volume, 2 fixed ratio, 3 follow the provider */
    @NotNull
    private Integer followType;
    private Integer volume;
    private Integer ratio;
}
