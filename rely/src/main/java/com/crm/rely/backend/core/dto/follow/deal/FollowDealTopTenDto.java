/*
 * A deal login with its income and winRate, both Float.
 */
package com.crm.rely.backend.core.dto.follow.deal;

import lombok.Data;

@Data
public class FollowDealTopTenDto {
    private Long dealLogin;
    private Float income;
    private Float winRate;
}
