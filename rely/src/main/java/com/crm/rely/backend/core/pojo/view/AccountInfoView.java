/*
 * Plain Lombok data holder, not a JPA entity, for an account's login, balance, equity, credit,
 * leverage, platform, group and type codes, and registration date.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

import java.util.Date;

@Data
public class AccountInfoView {
    private Long login;
    private Float balance;
    private Float equity;
    private Float credit;
    private Integer leverage;
    private String platform;
    private Long groupType;
    private Long type;
    private Date registration;
}
