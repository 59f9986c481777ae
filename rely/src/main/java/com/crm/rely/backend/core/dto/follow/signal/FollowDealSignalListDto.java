/*
 * Row for one login with a maskLogin String, Double performance figures, and the deal account's
 * balance, equity, credit, leverage and platform.
 */
package com.crm.rely.backend.core.dto.follow.signal;

import lombok.Data;

@Data
public class FollowDealSignalListDto {
    private Long id;
    private Long login;
    private String maskLogin;
    private Long groupType;
    private String groupTypeName;
    private Double pl;
    private Double plRate;
    private Double volume;
    private Double winRate;
    private Double maxDdRate;
    private Integer activity;
    /**
     * The deal account figures are Float and leverage is Integer, while the performance figures
     * above are Double.
     */
    private Float dealBalance;
    private Float dealEquity;
    private Float dealCredit;
    private Integer dealLeverage;
    private String dealPlatform;
}
