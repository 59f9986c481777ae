/*
 * Lombok @Data detail for one login: groupType and its name, Double totals for pl, profit, loss,
 * volume, deposit, withdraw and credit, holding and activity figures, several rates, and
 * FollowDealSignalSymbolSummaryEntity rows.
 */
package com.crm.rely.backend.core.dto.follow.signal;

import com.crm.rely.backend.core.entity.follow.signal.FollowDealSignalSymbolSummaryEntity;
import lombok.Data;

import java.util.List;

@Data
public class FollowDealSignalInfoDto {
    private Long login;
    private Long groupType;
    private String groupTypeName;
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
    private String avgHoldTime;
    private Integer activity;
    private Double plRate;
    private Double winRate;
    private Double maxDdRate;
    private Double slRate;
    /**
     * Starts null, unlike the lists in FollowChartSymbolDto, so readers must check before
     * iterating.
     */
    private List<FollowDealSignalSymbolSummaryEntity> symbolSummary;
}
