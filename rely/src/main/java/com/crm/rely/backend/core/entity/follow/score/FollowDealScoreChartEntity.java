/*
 * Chart query input of login, periodType, endDate, limit and isPeriodEnd, none of them validated.
 */
package com.crm.rely.backend.core.entity.follow.score;

import java.util.Date;

import lombok.Data;

@Data
public class FollowDealScoreChartEntity {
    private Long login;
    private Integer periodType;
    private Date endDate;
    private Integer limit;
    private Integer isPeriodEnd;
}
