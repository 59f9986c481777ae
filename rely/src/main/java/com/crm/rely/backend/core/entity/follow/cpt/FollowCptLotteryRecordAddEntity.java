/*
 * Lombok data holder for a new lottery record row; no field carries a validation constraint, so
 * any of them may be null.
 */
package com.crm.rely.backend.core.entity.follow.cpt;

import java.util.Date;

import lombok.Data;

@Data
public class FollowCptLotteryRecordAddEntity {
    private Long cptId;
    private Long login;
    private Long customId;
    private Long cId;
    private Float amount;
    private Date addTime;
}
