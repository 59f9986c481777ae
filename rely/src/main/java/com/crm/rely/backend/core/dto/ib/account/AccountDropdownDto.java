/*
 * A login and platform with a List of closeFunctions Strings.
 */
package com.crm.rely.backend.core.dto.ib.account;

import lombok.Data;

import java.util.List;

@Data
public class AccountDropdownDto {
    private Long login;
    private String platform;
    private List<String> closeFunctions;
}
