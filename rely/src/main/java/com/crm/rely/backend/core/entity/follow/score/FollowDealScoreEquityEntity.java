/*
 * Equity input where only login is @NotNull; platform, both ids, the Float equity and addTime are
 * optional.
 */
package com.crm.rely.backend.core.entity.follow.score;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FollowDealScoreEquityEntity {
    @NotNull
    private Long login;
    private String platform;
    private Long customId;
    private Long cId;
    private Float equity;
    private Date addTime;
}
