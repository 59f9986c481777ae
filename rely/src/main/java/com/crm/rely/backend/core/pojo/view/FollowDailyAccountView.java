/*
 * Carries a login's Float balance and equity, with no logic.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

@Data
public class FollowDailyAccountView {
    private Long login;
    private Float balance;
    private Float equity;
}
