/*
 * Carries a Float volume and profit pair, with no logic.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

@Data
public class FollowDealSubscribeSummaryView {
    private Float volume;
    private Float profit;
}
