/*
 * Lombok data holder of filter values: a cptId, a status, a date range, a ym string and a
 * platform.
 */
package com.crm.rely.backend.core.entity.follow.cpt;

import java.util.Date;

import lombok.Data;

@Data
public class FollowCptSignActiveEntity {
    private Long cptId;
    private Integer status;
    private Date startDate;
    private Date endDate;
    private String ym;
    private String platform;
}
