/*
 * Pairs an Integer symbolType with a Float amount for the lists in FollowChartSymbolDto;
 * getInstance leaves both null.
 */
package com.crm.rely.backend.core.dto.follow.daily;

import lombok.Data;

@Data
public class FollowChartSymbolDetailDto {
    private Integer symbolType;
    private Float amount;

    public static FollowChartSymbolDetailDto getInstance() {
        return new FollowChartSymbolDetailDto();
    }
}
