/*
 * Lombok data holder of a login and a start date.
 */
package com.crm.rely.backend.core.entity.follow.daily;

import java.util.Date;

import lombok.Data;

@Data
public class FollowDailyLineEntity {
    private Long login;
    private Date startDate;
}
