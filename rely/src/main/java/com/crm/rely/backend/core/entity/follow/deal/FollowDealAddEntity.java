/*
 * Add input for a deal record in which only dealLogin is marked @NotNull for Bean Validation.
 * Every other field, including the Integer display flags and the settlement, distribution and
 * update settings, may be null. Lombok generates the accessors.
 */
package com.crm.rely.backend.core.entity.follow.deal;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FollowDealAddEntity {
    @NotNull
    private Long dealLogin;
    private Long dealCustomId;
    private String nickname;
    private String masterPass;
    private Date historyTime;
    private Integer historyShow;
    private Integer introduceShow;
    private Integer settlementCycle;
    private Integer distributionType;
    private Integer distributionRatio;
    private Integer updateType;
}
