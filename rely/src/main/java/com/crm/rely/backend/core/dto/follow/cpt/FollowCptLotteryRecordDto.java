/*
 * Lombok @Data record of one lottery amount for a login within a cpt, with its addTime.
 */
package com.crm.rely.backend.core.dto.follow.cpt;

import lombok.Data;

import java.util.Date;

@Data
public class FollowCptLotteryRecordDto {
    private Long id;
    private Long cptId;
    private Long login;
    private Long customId;
    private Long cId;
    private Float amount;
    private Date addTime;
}
