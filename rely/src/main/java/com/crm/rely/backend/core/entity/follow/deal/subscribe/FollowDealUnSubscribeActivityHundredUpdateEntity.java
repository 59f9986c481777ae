package com.crm.rely.backend.core.entity.follow.deal.subscribe;

import java.util.Date;

import lombok.Data;

@Data
public class FollowDealUnSubscribeActivityHundredUpdateEntity {
    private Integer status;
    private Date endTime;
    private String note;
    private Integer forceClose;
}
