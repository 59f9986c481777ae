package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

import java.util.Date;

@Data
public class FollowDealSubscribeCommissionView {
    private Long id;
    private Long dealLogin;
    private Long followLogin;
    private String followPlatform;
    private Float equity;
    private Date calcStartTime;
    private Date calcEndTime;
    private Integer settlementCycle;
}
