/*
 * Lombok @Data view of one subscription: login and platform, subscribeId, dealId, dealLogin and
 * nickname, Integer settings (followType, volume, ratio, protect), status and startTime.
 */
package com.crm.rely.backend.core.dto.follow.deal.subscribe;

import java.util.Date;

import lombok.Data;

@Data
public class FollowDealSubscribeInfoDto {
    private Long login;
    private String platform;
    private Long subscribeId;
    private Long dealId;
    private Long dealLogin;
    private String nickname;
    private Integer followType;
    private Integer volume;
    private Integer ratio;
    private Integer protect;
    private Integer status;
    private Date startTime;
}
