/*
 * Agent and deal figures, each a ratio with its commission, all Float.
 */
package com.crm.rely.backend.core.dto.follow.report;

import lombok.Data;

@Data
public class FollowPeriodCommissionReportDto {
    private Float agentRatio;
    private Float agentCommission;
    private Float dealRatio;
    private Float dealCommission;
}
