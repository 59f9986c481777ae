/*
 * Float volume and profit, the same pair as FollowDealSubscribeSummarySumDto; getInstance leaves
 * both null.
 */
package com.crm.rely.backend.core.dto.follow.report;

import lombok.Data;

@Data
public class FollowDealSubscribeSummaryListDto {
    private Float volume;
    private Float profit;

    public static FollowDealSubscribeSummaryListDto getInstance() {
        return new FollowDealSubscribeSummaryListDto();
    }
}
