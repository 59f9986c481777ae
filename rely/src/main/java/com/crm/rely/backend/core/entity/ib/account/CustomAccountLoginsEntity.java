/*
 * Lombok data holder pairing a login with its platform.
 */
package com.crm.rely.backend.core.entity.ib.account;

import lombok.Data;

@Data
public class CustomAccountLoginsEntity {
    private Long login;
    private String platform;
}
