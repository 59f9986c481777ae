/*
 * Lombok @Data row tying a login and nickname to a cpt, with status, priceDate and priceAmount,
 * plus addUser and modifyUser ids and their times.
 */
package com.crm.rely.backend.core.dto.follow.cpt;

import lombok.Data;

import java.util.Date;

@Data
public class FollowCptLuckyDto {
    private Long id;
    private Long cptId;
    private Long login;
    private Long customId;
    private Long cId;
    private String nickname;
    private Integer status;
    private Date priceDate;
    private Float priceAmount;
    private Date addTime;
    private Long addUser;
    private Date modifyTime;
    private Long modifyUser;
}
