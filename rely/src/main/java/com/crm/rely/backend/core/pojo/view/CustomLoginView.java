/*
 * Plain Lombok data holder, not a JPA entity, joining a follower login and platform with its
 * subscription and deal ids, deal login, nickname, copy settings, status and start time.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

@Data
public class CustomLoginView {
    private Long login;
    private String platform;
    private Long subscribeId;
    private Long dealId;
    private Long dealLogin;
    private String nickname;
    private Integer followType;
    private Integer volume;
    private Integer ratio;
    private Integer protect;
    private Integer status;
    private Date startTime;
}
