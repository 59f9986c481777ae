/*
 * Declares the commission report queries. An ordinary report and a period report each come in two
 * forms: a list-plus-summary result and an export variant. All four take the same
 * FollowCommissionReportEntity filter.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.follow.report.FollowCommissionReportDto;
import com.crm.rely.backend.core.dto.follow.report.FollowPeriodCommissionReportDto;
import com.crm.rely.backend.core.entity.follow.report.FollowCommissionReportEntity;

import java.util.List;

/**
 * 跟单系统统计报表(FollowCommission)表服务接口
 *
 * */
public interface FollowReportService {

    /**
     * BaseReportResultDto is parameterised with FollowCommissionReportDto both as the row type and
     * as the summary type, so one DTO class serves for rows and for the summary.
     */
    BaseReportResultDto<List<FollowCommissionReportDto>, FollowCommissionReportDto> getCommissionReport(FollowCommissionReportEntity entity) throws Exception;

    /**
     * The export form returns a BaseResultDto wrapping only the row list, with no separate summary
     * object.
     */
    BaseResultDto<List<FollowCommissionReportDto>> getCommissionReportExport(FollowCommissionReportEntity entity) throws Exception;

    /*
     * 定期
     * */
    BaseReportResultDto<List<FollowPeriodCommissionReportDto>, FollowPeriodCommissionReportDto> getPeriodCommissionReport(FollowCommissionReportEntity entity) throws Exception;

    /**
     * Export counterpart of the period report; like the ordinary export, it returns the rows
     * without a summary object.
     */
    BaseResultDto<List<FollowPeriodCommissionReportDto>> getPeriodCommissionReportExport(FollowCommissionReportEntity entity) throws Exception;
}
