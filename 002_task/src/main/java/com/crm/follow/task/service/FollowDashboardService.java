package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowChartLineDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowChartSymbolDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDailyCompareDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDailyDealDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDailyIndexDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDailySummaryDto;
import com.crm.rely.backend.core.dto.follow.deal.subscribe.FollowSubscribeProfitDto;
import com.crm.rely.backend.core.entity.follow.daily.FollowDailyCompareEntity;
import com.crm.rely.backend.core.entity.follow.daily.FollowDailyLineEntity;

import java.util.List;

/**
 * Dashboard data for charts, panels and comparisons, mostly scoped by customId.
 */
public interface FollowDashboardService {

    List<FollowChartLineDto> getChartLineData(FollowDailyLineEntity lineEntity) throws Exception;

    FollowDailySummaryDto getPanelData(Long customId) throws Exception;

    FollowDailyIndexDto getIndexData(Long customId) throws Exception;

    /**
     * Symbol chart data is keyed by dealLogin rather than customId.
     */
    FollowChartSymbolDto getChartSymbolData(Long dealLogin) throws Exception;

    /**
     * compare and deal wrap their results in BaseResultDto, unlike the other methods.
     */
    BaseResultDto<FollowDailyCompareDto> compare(FollowDailyCompareEntity entity) throws Exception;

    BaseResultDto<FollowDailyDealDto> deal(Long customId, Long dealId) throws Exception;

    /**
     * Returns profit per subscription for the given customId.
     */
    List<FollowSubscribeProfitDto> followProfit(Long customId) throws Exception;

}
