package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.follow.report.FollowCommissionReportDto;
import com.crm.rely.backend.core.dto.follow.report.FollowPeriodCommissionReportDto;
import com.crm.rely.backend.core.entity.follow.report.FollowCommissionReportEntity;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * Same remote service as the other task clients, under the report path prefix.
 */
@FeignClient(value = "FOLLOW-TASK-SERVICE", path = "/follow/service/follow/report")
public interface FollowReportFeignService {

    /**
     * The commission report uses its row DTO type as the result's second type argument as well.
     */
    @PostMapping("/commission")
    BaseReportResultDto<List<FollowCommissionReportDto>, FollowCommissionReportDto> commissionReport(FollowCommissionReportEntity entity) throws Exception;

    /**
     * This takes the same request entity as the commission report. Only the path and result types
     * differ.
     */
    @PostMapping("/period/commission")
    BaseReportResultDto<List<FollowPeriodCommissionReportDto>, FollowPeriodCommissionReportDto> periodCommissionReport(FollowCommissionReportEntity entity) throws Exception;

}
