/*
 * Carries ratio and commission pairs for the agent and the deal, all Float.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

@Data
public class FollowPeriodCommissionReportView {
    private Float agentRatio;
    private Float agentCommission;
    private Float dealRatio;
    private Float dealCommission;
}
