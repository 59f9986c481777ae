/*
 * Calls the follow task service's daily statistics endpoints over Feign. The service is located by
 * its registered name FOLLOW-TASK-SERVICE, and every path sits under /follow/service/follow/daily.
 * Each method posts its argument as the request body and gets back a BaseResultDto wrapper, whose
 * code tells success and whose data holds the result. Most methods take a SingleLoginEntity naming
 * one login; the line chart and compare calls take their own entities. Every call declares
 * Exception, so callers must handle both transport and remote failures themselves.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowChartLineDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowChartSymbolDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDailyCompareDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDailyDealDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDailyIndexDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDailySummaryDto;
import com.crm.rely.backend.core.dto.follow.deal.subscribe.FollowSubscribeProfitDto;
import com.crm.rely.backend.core.entity.base.SingleLoginEntity;
import com.crm.rely.backend.core.entity.follow.daily.FollowDailyCompareEntity;
import com.crm.rely.backend.core.entity.follow.daily.FollowDailyLineEntity;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

@FeignClient(name = "FOLLOW-TASK-SERVICE", path = "/follow/service/follow/daily")
public interface FollowDailyFeignService {

    /**
     * Named panel in Java but posts to /summary, so search by path rather than by method name.
     */
    @PostMapping("/summary")
    BaseResultDto<FollowDailySummaryDto> panel(SingleLoginEntity entity) throws Exception;

    @PostMapping("/index")
    BaseResultDto<FollowDailyIndexDto> index(SingleLoginEntity entity) throws Exception;

    @PostMapping("/chart/line")
    BaseResultDto<List<FollowChartLineDto>> chartLine(FollowDailyLineEntity entity) throws Exception;

    @PostMapping("/chart/symbol")
    BaseResultDto<FollowChartSymbolDto> chartSymbol(SingleLoginEntity entity) throws Exception;

    @PostMapping("/compare")
    BaseResultDto<FollowDailyCompareDto> compare(FollowDailyCompareEntity entity) throws Exception;

    /**
     * The task service reads the customer from the Access-Token header, which FeignConfiguration forwards.
     */
    @PostMapping("/deal")
    BaseResultDto<FollowDailyDealDto> deal(SingleLoginEntity entity) throws Exception;

    @PostMapping("/subscribe/profit")
    BaseResultDto<List<FollowSubscribeProfitDto>> subscribeProfit(SingleLoginEntity entity) throws Exception;
}
