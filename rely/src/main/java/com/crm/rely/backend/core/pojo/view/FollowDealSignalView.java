/*
 * Carries a statistics row for a login and groupType, each figure a Double, unlike the Float views
 * beside it; symbolSummary is free text, and no rate is computed here.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

@Data
public class FollowDealSignalView {
    private Long id;
    private Long login;
    private Long groupType;
    private Double pl;
    private Double profit;
    private Double loss;
    private Double volume;
    private Double deposit;
    private Double withdraw;
    private Double credit;
    private Double avgHoldVolume;
    private Double maxHoldVolume;
    private Double avgDailyTrades;
    private Double followsPl;
    private Double avgHoldTime;
    private Double activity;
    private Double plRate;
    private Double winRate;
    private Double maxDdRate;
    private Double slRate;
    private String symbolSummary;
}
