/*
 * Exposes two commission reports, a plain one and a per-period one. Both take the same
 * FollowCommissionReportEntity and hand it to FollowReportService. Each returns the service's
 * BaseReportResultDto unchanged, and its second type argument is the same DTO type as the rows.
 */
package com.crm.follow.task.controller.custom;

import com.crm.follow.task.service.FollowReportService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.follow.report.FollowCommissionReportDto;
import com.crm.rely.backend.core.dto.follow.report.FollowPeriodCommissionReportDto;
import com.crm.rely.backend.core.entity.follow.report.FollowCommissionReportEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * customService
 * @Description 跟单报表[FollowReport]c-api
 **/
@RestController
@RequestMapping("/follow/service/follow/report")
public class FollowReportFsController {

    @Autowired
    private FollowReportService followReportService;

    /**
     * The service result is returned as is.
     */
    @PostMapping("/commission")
    public BaseReportResultDto<List<FollowCommissionReportDto>, FollowCommissionReportDto> commissionReport(@RequestBody FollowCommissionReportEntity entity) throws Exception {
        // Exceptions from the service are not caught here, so they leave this method as they are.
        return followReportService.getCommissionReport(entity);
    }

    @PostMapping("/period/commission")
    public BaseReportResultDto<List<FollowPeriodCommissionReportDto>, FollowPeriodCommissionReportDto> periodCommissionReport(@RequestBody FollowCommissionReportEntity entity) throws Exception {
        // Takes the same request entity as /commission; only the service method and the row type
        // differ.
        return followReportService.getPeriodCommissionReport(entity);
    }
}
