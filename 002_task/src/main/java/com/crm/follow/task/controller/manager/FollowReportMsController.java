/*
 * Manager report endpoints for follow commissions, each returning a result the service builds in
 * full. Both report kinds come in two forms that share one request entity: a view form returning
 * BaseReportResultDto, whose second type argument repeats the row DTO, and an export form
 * returning a plain BaseResultDto list. No request body is validated here.
 */
package com.crm.follow.task.controller.manager;

import com.crm.follow.task.service.FollowReportService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.follow.report.FollowCommissionReportDto;
import com.crm.rely.backend.core.dto.follow.report.FollowPeriodCommissionReportDto;
import com.crm.rely.backend.core.entity.follow.report.FollowCommissionReportEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/service/follow/report")
public class FollowReportMsController {
    
    @Autowired
    private FollowReportService followReportService;
    
    /**
     * 跟单佣金报表
     */
    @PostMapping("/commission")
    public BaseReportResultDto<List<FollowCommissionReportDto>, FollowCommissionReportDto> commissionReport(@RequestBody FollowCommissionReportEntity entity) throws Exception {
        // The service builds the whole result.
        return followReportService.getCommissionReport(entity);
    }
    
    /**
     * Takes the same criteria as the commission report, but the service returns the rows as a
     * plain BaseResultDto list with no second report type.
     */
    @PostMapping("/commission/export")
    public BaseResultDto<List<FollowCommissionReportDto>> commissionReportExport(@RequestBody FollowCommissionReportEntity entity) throws Exception {
        return followReportService.getCommissionReportExport(entity);
    }
    
    /**
     * 跟单期间佣金报表
     */
    @PostMapping("/period/commission")
    public BaseReportResultDto<List<FollowPeriodCommissionReportDto>, FollowPeriodCommissionReportDto> periodCommissionReport(@RequestBody FollowCommissionReportEntity entity) throws Exception {
        return followReportService.getPeriodCommissionReport(entity);
    }
    
    /**
     * Export counterpart of the period commission report, built by getPeriodCommissionReportExport
     * from the same FollowCommissionReportEntity criteria.
     */
    @PostMapping("/period/commission/export")
    public BaseResultDto<List<FollowPeriodCommissionReportDto>> periodCommissionReportExport(@RequestBody FollowCommissionReportEntity entity) throws Exception {
        return followReportService.getPeriodCommissionReportExport(entity);
    }
}
