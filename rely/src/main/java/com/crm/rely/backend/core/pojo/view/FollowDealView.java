/*
 * Carries a deal id, login and platform with an Integer collect.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

@Data
public class FollowDealView {
    private Long id;
    private Long dealLogin;
    private String dealPlatform;
    private Integer collect;
}
