/*
 * Lombok @Data view of one cpt's settings: its run dates, a separate sign-up window and scope, a
 * minimum deposit limit, lottery amounts and the sign-up count, plus a per-customer signStatus
 * flag.
 */
package com.crm.rely.backend.core.dto.follow.cpt;

import lombok.Data;

import java.util.Date;

@Data
public class FollowCptInfoDto {
    private Long id;
    private String name;
    private String infoCode;
    private Integer type;
    private Integer serial;
    private Integer isOnce;
    private Date startDate;
    private Date endDate;
    private Date signStartDate;
    private Date signEndDate;
    private String signScope;
    private Float minDepositLimit;
    private Float initialLottery;
    private Float lotteryPerLogin;
    private Float currentLottery;
    private Integer signAmount;
    private Date addTime;
    // 0: the customer has not signed up for this competition, 1: signed up
    private Integer signStatus;
}
