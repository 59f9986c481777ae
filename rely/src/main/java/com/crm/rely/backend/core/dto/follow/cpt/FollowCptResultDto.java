package com.crm.rely.backend.core.dto.follow.cpt;

import lombok.Data;

import java.util.Date;

@Data
public class FollowCptResultDto {
    private Long cptId;
    private Date date;
    private String login;
    private Integer ranking;
    // 0: same ranking as yesterday (or no row yesterday), 1: moved up, 2: moved down
    private Integer compareYesterday;
    private Float equity;
    private Float volume;
    private Float cumulativeEquityScore;
    private Float principalScore;
    private Float withdrawalScore;
    private Float maxWithdrawalRate;
    private Float principalRate;
    private Float totalScore;
}
