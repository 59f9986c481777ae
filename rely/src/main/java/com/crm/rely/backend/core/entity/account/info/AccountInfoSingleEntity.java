/*
 * Names one account by login and platform.
 */
package com.crm.rely.backend.core.entity.account.info;

import lombok.Data;

@Data
public class AccountInfoSingleEntity {
    private Long login;
    private String platform;
}
