/*
 * Carries a login and platform with an Integer cmd, a Float profit and a close time.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

import java.util.Date;

@Data
public class FollowDailyDwView {
    private Long login;
    private String platform;
    private Integer cmd;
    private Float profit;
    private Date closeTime;
}
