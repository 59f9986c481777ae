/*
 * Plain Lombok data holder for a follower account's login, balance, equity, group name and codes,
 * leverage, platform, currency and linked deal login.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

@Data
public class FollowAccountInfoView {
    private Long login;
    private Float balance;
    private Float equity;
    private String group;
    private Long groupType;
    private Long type;
    private Integer leverage;
    private String platform;
    private Long dealLogin;
    private String currency;
}
