/*
 * Carries a login's ids and platform, its equity, its raceStartEquity and the raceStartDate and
 * addTime dates.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

import java.util.Date;

@Data
public class FollowCptSignEquityView {
    private Long cptId;
    private Long customId;
    private Long cId;
    private Long login;
    private String platform;
    private Float equity;
    private Float raceStartEquity;
    private Date raceStartDate;
    private Date addTime;
}
