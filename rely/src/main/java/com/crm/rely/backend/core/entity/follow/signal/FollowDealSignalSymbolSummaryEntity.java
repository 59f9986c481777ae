/*
 * Per-symbol summary holding pl and volume as Double values, with Lombok accessors.
 */
package com.crm.rely.backend.core.entity.follow.signal;

import lombok.Data;

@Data
public class FollowDealSignalSymbolSummaryEntity {
    private String symbol;
    private Double pl;
    private Double volume;

    /**
     * Sets pl and volume to 0 instead of null, so unboxing them for arithmetic does not throw;
     * symbol is left null.
     */
    public static FollowDealSignalSymbolSummaryEntity getInstance() {
        FollowDealSignalSymbolSummaryEntity entity = new FollowDealSignalSymbolSummaryEntity();
        entity.setPl(0D);
        entity.setVolume(0D);
        return entity;
    }
}
