/*
 * Filter holder with a date range, ym string, status and platform; unlike the sign-active holder
 * it has no cptId.
 */
package com.crm.rely.backend.core.entity.follow.cpt;

import java.util.Date;

import lombok.Data;

@Data
public class FollowCptSignTradeEntity {
    private Date startDate;
    private Date endDate;
    private String ym;
    private Integer status;
    private String platform;
}
