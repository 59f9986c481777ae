/*
 * Exposes one POST endpoint that returns order-record report rows together with a summary object.
 * It forwards the IB report filter to the record service and returns the service result as is.
 */
package com.crm.follow.controller;

import com.crm.follow.service.FollowOrderRecordService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.follow.deal.trade.FollowDealOrderRecordListDto;
import com.crm.rely.backend.core.dto.follow.deal.trade.FollowDealOrderRecordSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/follow/order/record")
public class FollowOrderRecordController {

    @Autowired
    private FollowOrderRecordService followOrderRecordService;

    /**
     * No validation or caller scoping happens here: the body goes to the service unchanged, and
     * exceptions propagate to the caller.
     */
    @PostMapping("/list")
    public BaseReportResultDto<List<FollowDealOrderRecordListDto>, FollowDealOrderRecordSumDto> getList(@RequestBody BaseIbReportListEntity entity) throws Exception {
        return followOrderRecordService.getList(entity);
    }

}
