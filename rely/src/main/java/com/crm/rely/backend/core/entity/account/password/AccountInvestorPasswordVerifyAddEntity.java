/*
 * Carries a login, platform, password, note and a callbackMq String.
 */
package com.crm.rely.backend.core.entity.account.password;

import lombok.Data;

@Data
public class AccountInvestorPasswordVerifyAddEntity {
    private Long login;
    private String platform;
    private String password;
    private String note;
    private String callbackMq;
}
