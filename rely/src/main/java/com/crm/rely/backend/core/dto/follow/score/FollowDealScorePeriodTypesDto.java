/*
 * Groups FollowDealScorePeriodSerialDto entries under one Integer type and its typeName.
 */
package com.crm.rely.backend.core.dto.follow.score;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class FollowDealScorePeriodTypesDto {
    private Integer type;
    private String typeName;
    /**
     * Starts as an empty list, so entries can be added to a getInstance() result without a null
     * check.
     */
    private List<FollowDealScorePeriodSerialDto> periods = new ArrayList<>();

    public static FollowDealScorePeriodTypesDto getInstance() {
        return new FollowDealScorePeriodTypesDto();
    }
}
