/*
 * Lombok data holder of a login, a platform and an addTime.
 */
package com.crm.rely.backend.core.entity.follow.signal;

import java.util.Date;

import lombok.Data;

@Data
public class FollowDealSignalAddEntity {
    private Long login;
    private String platform;
    private Date addTime;
}
