/*
 * Lombok @Data card for a deal login: platform, nickname, country, state, an Integer gender code
 * and a birth date.
 */
package com.crm.rely.backend.core.dto.follow.deal;

import lombok.Data;

import java.util.Date;

@Data
public class FollowDealCardDto {
    private Long dealLogin;
    private String dealPlatform;
    private String nickname;
    private String country;
    private String state;
    private Integer gender;
    private Date birth;
}
