/*
 * Carries one row keyed by cptId, login and date, with an Integer ranking and Float volume, scores
 * and rates; it computes none of them.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

import java.util.Date;

@Data
public class FollowCptResultView {
    private Long cptId;
    private Long login;
    private Date date;
    private Integer ranking;
    private Float volume;
    private Float cumulativeEquityScore;
    private Float principalScore;
    private Float withdrawalScore;
    private Float maxWithdrawalRate;
    private Float principalRate;
    private Float totalScore;
}
