/*
 * Thin REST facade over FollowDailyFeignService for daily follow statistics. Each endpoint binds
 * its JSON body and returns the service's BaseResultDto unchanged, so success, error codes and
 * payload all come from that service. No request field is altered or validated here, and endpoints
 * share no state.
 */
package com.crm.follow.controller;

import com.crm.follow.service.FollowDailyFeignService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowChartLineDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowChartSymbolDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDailyCompareDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDailyDealDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDailyIndexDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDailySummaryDto;
import com.crm.rely.backend.core.dto.follow.deal.subscribe.FollowSubscribeProfitDto;
import com.crm.rely.backend.core.entity.base.SingleLoginEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.follow.daily.FollowDailyCompareEntity;
import com.crm.rely.backend.core.entity.follow.daily.FollowDailyLineEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/follow/daily")
public class FollowDailyController {

    /**
     * All endpoints use this single client, and its results are passed through without inspection.
     */
    @Autowired
    private FollowDailyFeignService followDailyFeignService;

    @PostMapping("/summary")
    public BaseResultDto<FollowDailySummaryDto> panel(@RequestBody SingleLoginEntity entity) throws Exception {
        return followDailyFeignService.panel(entity);
    }

    @PostMapping("/index")
    public BaseResultDto<FollowDailyIndexDto> index(@RequestBody SingleLoginEntity entity) throws Exception {
        return followDailyFeignService.index(entity);
    }

    @PostMapping("/chart/line")
    public BaseResultDto<List<FollowChartLineDto>> chartLine(@RequestBody FollowDailyLineEntity entity) throws Exception {
        return followDailyFeignService.chartLine(entity);
    }
    @PostMapping("/chart/symbol")
    public BaseResultDto<FollowChartSymbolDto> chartSymbol(@RequestBody SingleLoginEntity entity) throws Exception {
        return followDailyFeignService.chartSymbol(entity);
    }

    @PostMapping("/compare")
    public BaseResultDto<FollowDailyCompareDto> compare(@RequestBody FollowDailyCompareEntity entity,InfoEntity infoEntity) throws Exception {
        return followDailyFeignService.compare(entity);
    }
    @PostMapping("/deal")
    public BaseResultDto<FollowDailyDealDto> deal(@RequestBody SingleLoginEntity entity) throws Exception {
        return followDailyFeignService.deal(entity);
    }

    @PostMapping("/subscribe/profit")
    public BaseResultDto<List<FollowSubscribeProfitDto>> subscribeProfit(@RequestBody SingleLoginEntity entity) throws Exception {
        return followDailyFeignService.subscribeProfit(entity);
    }
}
