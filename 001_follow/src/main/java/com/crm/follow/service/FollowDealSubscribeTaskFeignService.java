/*
 * A Feign client for the service registered as FOLLOW-TASK-SERVICE under
 * /follow/service/follow/subscribe. Each method POSTs its entity as the request body to its own
 * path and decodes the reply. summary returns list rows plus a sum DTO, while remove and add
 * return BaseResultDto with an untyped payload. All three declare Exception.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.follow.report.FollowDealSubscribeSummaryListDto;
import com.crm.rely.backend.core.dto.follow.report.FollowDealSubscribeSummarySumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.follow.subscribe.FollowDealSubscribeRedisEntity;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

@FeignClient(value = "FOLLOW-TASK-SERVICE", path = "/follow/service/follow/subscribe")
public interface FollowDealSubscribeTaskFeignService {

    @PostMapping("/summary")
    BaseReportResultDto<List<FollowDealSubscribeSummaryListDto>, FollowDealSubscribeSummarySumDto> summary(BaseIbReportListEntity entity) throws Exception;

    @PostMapping("/remove")
    BaseResultDto<Object> remove(SingleLongEntity entity) throws Exception;

    @PostMapping("/add")
    BaseResultDto<Object> add(FollowDealSubscribeRedisEntity entity) throws Exception;

}
