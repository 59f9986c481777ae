/*
 * Float volume and profit, the same pair as FollowDealSubscribeSummaryListDto; getInstance returns
 * both null.
 */
package com.crm.rely.backend.core.dto.follow.report;

import lombok.Data;

@Data
public class FollowDealSubscribeSummarySumDto {
    private Float volume;
    private Float profit;

    public static FollowDealSubscribeSummarySumDto getInstance() {
        return new FollowDealSubscribeSummarySumDto();
    }
}
