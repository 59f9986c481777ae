/*
 * Serves per-login daily dashboard data from FollowDashboardService: a summary panel, index
 * figures, line and symbol charts, a comparison, deals and subscription profit. Most endpoints
 * take a login and wrap the service result in BaseResultDto.success. compare and deal instead
 * return the service's own BaseResultDto unchanged, so the service decides whether those results
 * are a success or an error. deal alone also needs the caller's customer info, taken from an
 * InfoEntity argument that is not read from the JSON body. Only summary, index, chart/line and
 * chart/symbol carry FeignClientAnnotation.
 */
package com.crm.follow.task.controller.custom;

import com.crm.follow.task.service.FollowDashboardService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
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

/**
 * 跟单每日报表控制器
 **/
@RestController
@RequestMapping("/follow/service/follow/daily")
public class FollowDailyFsController {

    @Autowired
    private FollowDashboardService followDashboardService;

    @PostMapping("/summary")
    @FeignClientAnnotation
    public BaseResultDto<FollowDailySummaryDto> panel(@RequestBody SingleLoginEntity entity) throws Exception {
        // The Java method is named panel while its path is /summary. Callers reach it by the path.
        return BaseResultDto.success(followDashboardService.getPanelData(entity.getLogin()));
    }

    @PostMapping("/index")
    @FeignClientAnnotation
    public BaseResultDto<FollowDailyIndexDto> index(@RequestBody SingleLoginEntity entity) throws Exception {
        return BaseResultDto.success(followDashboardService.getIndexData(entity.getLogin()));
    }

    @PostMapping("/chart/line")
    @FeignClientAnnotation
    public BaseResultDto<List<FollowChartLineDto>> chartLine(@RequestBody FollowDailyLineEntity entity) throws Exception {
        // The whole FollowDailyLineEntity is passed on rather than just a login, which leaves its
        // other fields for the service to read.
        return BaseResultDto.success(followDashboardService.getChartLineData(entity));
    }

    @PostMapping("/chart/symbol")
    @FeignClientAnnotation
    public BaseResultDto<FollowChartSymbolDto> chartSymbol(@RequestBody SingleLoginEntity entity) throws Exception {
        return BaseResultDto.success(followDashboardService.getChartSymbolData(entity.getLogin()));
    }

    @PostMapping("/compare")
    public BaseResultDto<FollowDailyCompareDto> compare(@RequestBody FollowDailyCompareEntity entity) throws Exception {
        // Returned without wrapping, because the service builds the BaseResultDto itself.
        return followDashboardService.compare(entity);
    }

    @PostMapping("/deal")
    public BaseResultDto<FollowDailyDealDto> deal(@RequestBody SingleLoginEntity entity, InfoEntity infoEntity) throws Exception {
        // infoEntity has no @RequestBody, so Spring binds it apart from the JSON body.
        // getCustomInfo() must not be null, or this line throws before the service is called.
        return followDashboardService.deal(entity.getLogin(), infoEntity.getCustomInfo().getId());
    }

    @PostMapping("/subscribe/profit")
    public BaseResultDto<List<FollowSubscribeProfitDto>> subscribeProfit(@RequestBody SingleLoginEntity entity) throws Exception {
        // The profit list is wrapped as a success, and an exception from followProfit propagates
        // out of this method.
        return BaseResultDto.success(followDashboardService.followProfit(entity.getLogin()));
    }
}
