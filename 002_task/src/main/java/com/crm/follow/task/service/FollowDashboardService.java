/*
 * Declares the dashboard reads for dealers and followers: chart lines from a line entity, panel,
 * index and symbol data by deal login, comparisons, deal detail, and per-subscription profit for a
 * follower login.
 */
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
 * Dashboard data for charts, panels and comparisons, keyed by account login.
 */
public interface FollowDashboardService {

    List<FollowChartLineDto> getChartLineData(FollowDailyLineEntity lineEntity) throws Exception;

    FollowDailySummaryDto getPanelData(Long dealLogin) throws Exception;

    FollowDailyIndexDto getIndexData(Long dealLogin) throws Exception;

    FollowChartSymbolDto getChartSymbolData(Long dealLogin) throws Exception;

    /**
     * compare and deal wrap their payload in BaseResultDto, while the other reads return bare DTOs
     * or lists, so callers unwrap only these two.
     */
    BaseResultDto<FollowDailyCompareDto> compare(FollowDailyCompareEntity entity) throws Exception;

    /**
     * Takes the viewer's customId besides the deal login, so the result can differ depending on
     * who asks.
     */
    BaseResultDto<FollowDailyDealDto> deal(Long dealLogin, Long customId) throws Exception;

    List<FollowSubscribeProfitDto> followProfit(Long followLogin) throws Exception;

}
