/*
 * Lombok @Data sign-up row linking a login, email and platform to a cpt, with status,
 * raceStartEquity, priceAmount and add and modify times.
 */
package com.crm.rely.backend.core.dto.follow.cpt;

import lombok.Data;

import java.util.Date;

@Data
public class FollowCptSignDto {
    private Long id;
    private Long cptId;
    private Long login;
    private Long customId;
    private Long cId;
    private String email;
    private String platform;
    private Integer status;
    private Float raceStartEquity;
    private Float priceAmount;
    private Date addTime;
    private Date modifyTime;
}
