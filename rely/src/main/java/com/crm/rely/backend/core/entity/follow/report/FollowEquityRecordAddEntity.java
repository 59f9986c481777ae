/*
 * Lombok data holder carrying only an addTime date.
 */
package com.crm.rely.backend.core.entity.follow.report;

import java.util.Date;

import lombok.Data;

@Data
public class FollowEquityRecordAddEntity {
    private Date addTime;
}
