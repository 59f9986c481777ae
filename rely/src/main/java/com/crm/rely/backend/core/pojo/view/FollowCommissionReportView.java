/*
 * Plain Lombok data holder for commission report figures; its distributionRatio is a Float, while
 * follow_period_commission stores it as an Integer.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

@Data
public class FollowCommissionReportView {
    private Float commission;
    private Float agentCommission;
    private Float agentRatio;
    private Float dealCommission;
    private Float distributionRatio;
    private Float followProfit;
}
