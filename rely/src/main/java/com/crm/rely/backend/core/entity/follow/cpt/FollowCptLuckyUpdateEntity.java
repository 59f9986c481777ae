/*
 * Update input carrying a row id with a new status and modifier details; no field is validated
 * here.
 */
package com.crm.rely.backend.core.entity.follow.cpt;

import java.util.Date;

import lombok.Data;

@Data
public class FollowCptLuckyUpdateEntity {
    private Long id;
    private Integer status;
    private Date modifyTime;
    private Long modifyUser;
}
