/*
 * Carries a dealLogin with a Float income and winRate.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

@Data
public class FollowDealTopTenView {
    private Long dealLogin;
    private Float income;
    private Float winRate;
}
