/*
 * Carries the same fields, in the same order, as FollowDealSubscribeLoginSearchDto, then adds the
 * deal's platform and nickname plus dealCId, followCustomId and followCId.
 */
package com.crm.rely.backend.core.dto.follow.deal.subscribe;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class FollowDealSubscribeSearchDto {
    private Long id;
    private Long dealId;
    private Long dealLogin;
    private Long dealCustomId;
    private Long followLogin;
    private String followPlatform;
    private Integer providerId;
    private Integer offerId;
    private Integer subId;
    private Integer followType;
    private Integer volume;
    private Integer ratio;
    private Integer protect;
    private Integer protectType;
    private Integer protectRatio;
    private BigDecimal protectAmount;
    private Integer settlementCycle;
    private Integer distributionRatio;
    private Float equity;
    private Integer status;
    private Integer clear;
    private Date startTime;
    private Date endTime;
    private Date calcStartTime;
    private Date calcEndTime;
    private Date addTime;
    private Date modifyTime;
    /**
     * The five fields from here down are the ones FollowDealSubscribeLoginSearchDto lacks, so
     * copying this into that type drops them.
     */
    private String dealPlatform;
    private String nickname;
    private Long dealCId;
    private Long followCustomId;
    private Long followCId;
}
