/*
 * Declares four history queries, each taking its own entity type. Chart, monthly and daily-profit
 * rows come back as plain lists, while the daily query is paged in ResultWithPagerDto. None
 * declares a checked exception, so failures reach callers as unchecked exceptions.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.accountpro.history.FollowHistoryChartsDto;
import com.crm.rely.backend.core.dto.follow.accountpro.history.FollowHistoryDailyDto;
import com.crm.rely.backend.core.dto.follow.accountpro.history.FollowHistoryDailyProfitDto;
import com.crm.rely.backend.core.dto.follow.accountpro.history.FollowHistoryMonthlyDto;
import com.crm.rely.backend.core.entity.follow.accountpro.history.FollowHistoryChartsEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.history.FollowHistoryDailyProfitEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.history.FollowHistoryDailySearchPageEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.history.FollowHistoryMonthlyEntity;

import java.util.List;

public interface FollowHistoryService {

    List<FollowHistoryChartsDto> getHistoryChartsList(FollowHistoryChartsEntity entity);

    List<FollowHistoryMonthlyDto> getHistoryMonthlyList(FollowHistoryMonthlyEntity entity);

    /**
     * This is the only paged query here, and its parameter is a search-page entity, unlike the
     * other three.
     */
    ResultWithPagerDto<FollowHistoryDailyDto> getHistoryDailyList(FollowHistoryDailySearchPageEntity entity);

    List<FollowHistoryDailyProfitDto> getHistoryDailyProfitList(FollowHistoryDailyProfitEntity entity);
}
