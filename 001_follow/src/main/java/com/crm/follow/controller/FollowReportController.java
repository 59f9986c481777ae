/*
 * Exposes two POST report endpoints that scope a commission query to the calling customer and pass
 * it to FollowReportFeignService. Each handler takes the filter from the JSON body, overwrites its
 * customId with the id from the InfoEntity argument, then returns the service's report result
 * unchanged. One endpoint gives per-item commission rows and the other gives period rows.
 */
package com.crm.follow.controller;

import com.crm.follow.service.FollowReportFeignService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.follow.report.FollowCommissionReportDto;
import com.crm.rely.backend.core.dto.follow.report.FollowPeriodCommissionReportDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.follow.report.FollowCommissionReportEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/follow/report")
public class FollowReportController {

    @Autowired
    private FollowReportFeignService followReportFeignService;

    /**
     * 交易历史-佣金返点明细
     *
     * @param entity
     * @param infoEntity
     * @return
     */
    @PostMapping("/commission")
    public BaseReportResultDto<List<FollowCommissionReportDto>, FollowCommissionReportDto> commissionReport(@RequestBody FollowCommissionReportEntity entity, InfoEntity infoEntity) throws Exception {
        // The customer id comes from InfoEntity, not the body, so any customId a client posts is
        // replaced. If the custom info is null, this line throws before the service is called.
        entity.setCustomId(infoEntity.getCustomInfo().getId());
        return followReportFeignService.commissionReport(entity);
    }


    /**
     * 交易历史-订阅返点明细(周结与日结)
     *
     * @param entity
     * @param infoEntity
     * @return
     */
    @PostMapping("/period/commission")
    public BaseReportResultDto<List<FollowPeriodCommissionReportDto>, FollowPeriodCommissionReportDto> followCommissionReport(@RequestBody FollowCommissionReportEntity entity, InfoEntity infoEntity) throws Exception {
        // Same scoping as the commission endpoint: the body's customId is overwritten before the
        // period report call.
        entity.setCustomId(infoEntity.getCustomInfo().getId());
        return followReportFeignService.periodCommissionReport(entity);
    }

}
