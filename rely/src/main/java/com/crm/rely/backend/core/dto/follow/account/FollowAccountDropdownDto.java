/*
 * Lombok bean of one account: login, balance, equity, group, types, leverage, platform, currency
 * and its dealLogin.
 */
package com.crm.rely.backend.core.dto.follow.account;

import lombok.Data;

@Data
public class FollowAccountDropdownDto {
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
