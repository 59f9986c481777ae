/*
 * Lombok @Data bean of a deal login's account figures: balance, equity, credit, floating and
 * leverage.
 */
package com.crm.rely.backend.core.dto.follow;

import lombok.Data;

@Data
public class FollowDealLoginSearchDto {
    private Long id;
    private Long dealLogin;
    private String dealPlatform;
    private Float dealBalance;
    private Float dealEquity;
    private Float dealCredit;
    private Float dealFloating;
    private Integer dealLeverage;
}
