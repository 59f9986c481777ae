/*
 * A Feign client for FOLLOW-TASK-SERVICE under /follow/service/follow/report. Both methods POST
 * the same commission report entity, one to /commission and one to /period/commission. Each reply
 * is a report of rows plus a summary typed as the row DTO itself. Both methods declare Exception.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.follow.report.FollowCommissionReportDto;
import com.crm.rely.backend.core.dto.follow.report.FollowPeriodCommissionReportDto;
import com.crm.rely.backend.core.entity.follow.report.FollowCommissionReportEntity;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

@FeignClient(value = "FOLLOW-TASK-SERVICE", path = "/follow/service/follow/report")
public interface FollowReportFeignService {

    @PostMapping("/commission")
    BaseReportResultDto<List<FollowCommissionReportDto>, FollowCommissionReportDto> commissionReport(FollowCommissionReportEntity entity) throws Exception;

    @PostMapping("/period/commission")
    BaseReportResultDto<List<FollowPeriodCommissionReportDto>, FollowPeriodCommissionReportDto> periodCommissionReport(FollowCommissionReportEntity entity) throws Exception;

}
