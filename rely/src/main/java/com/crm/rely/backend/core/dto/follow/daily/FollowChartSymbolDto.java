/*
 * Holds two lists of FollowChartSymbolDetailDto, volumes and profits, plus a Float totalVolume.
 */
package com.crm.rely.backend.core.dto.follow.daily;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class FollowChartSymbolDto {
    /**
     * Both lists start empty rather than null, so entries can be added to a fresh getInstance()
     * result at once; totalVolume stays null until set.
     */
    private List<FollowChartSymbolDetailDto> volumes = new ArrayList<>();
    private List<FollowChartSymbolDetailDto> profits = new ArrayList<>();
    private Float totalVolume;

    public static FollowChartSymbolDto getInstance() {
        return new FollowChartSymbolDto();
    }
}
