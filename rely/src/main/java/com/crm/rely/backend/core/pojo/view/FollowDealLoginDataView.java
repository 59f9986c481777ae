/*
 * Carries a login, its platform and a closeFunctions text.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

@Data
public class FollowDealLoginDataView {
    private Long login;
    private String platform;
    private String closeFunctions;
}
