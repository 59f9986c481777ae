/*
 * Carries a login's platform, customId and cId with the equity recorded at addTime.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

import java.util.Date;

@Data
public class FollowDealScorePeriodEquityView {
    private Long login;
    private String platform;
    private Long customId;
    private Long cId;
    private Float equity;
    private Date addTime;
}
