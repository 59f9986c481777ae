/*
 * Six Float figures: commission, agent and deal commissions with agentRatio and distributionRatio,
 * and followProfit.
 */
package com.crm.rely.backend.core.dto.follow.report;

import lombok.Data;

@Data
public class FollowCommissionReportDto {
    private Float commission;
    private Float agentCommission;
    private Float agentRatio;
    private Float dealCommission;
    private Float distributionRatio;
    private Float followProfit;
}
