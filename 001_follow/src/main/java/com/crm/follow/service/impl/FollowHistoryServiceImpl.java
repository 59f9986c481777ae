/*
 * Implements FollowHistoryService without querying anything: the chart, monthly and daily-profit
 * methods return Collections.emptyList(), and getHistoryDailyList returns null, whatever entity is
 * passed.
 */
package com.crm.follow.service.impl;

import com.crm.follow.service.FollowHistoryService;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.accountpro.history.FollowHistoryChartsDto;
import com.crm.rely.backend.core.dto.follow.accountpro.history.FollowHistoryDailyDto;
import com.crm.rely.backend.core.dto.follow.accountpro.history.FollowHistoryDailyProfitDto;
import com.crm.rely.backend.core.dto.follow.accountpro.history.FollowHistoryMonthlyDto;
import com.crm.rely.backend.core.entity.follow.accountpro.history.FollowHistoryChartsEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.history.FollowHistoryDailyProfitEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.history.FollowHistoryDailySearchPageEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.history.FollowHistoryMonthlyEntity;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FollowHistoryServiceImpl implements FollowHistoryService {
    private static final Logger log = LoggerFactory.getLogger(FollowHistoryServiceImpl.class);

    @Override
    public List<FollowHistoryChartsDto> getHistoryChartsList(FollowHistoryChartsEntity entity) {
        // Collections.emptyList() is immutable, so a caller that tries to add to the returned list
        // gets UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public List<FollowHistoryMonthlyDto> getHistoryMonthlyList(FollowHistoryMonthlyEntity entity) {
        return Collections.emptyList();
    }

    @Override
    public ResultWithPagerDto<FollowHistoryDailyDto> getHistoryDailyList(FollowHistoryDailySearchPageEntity entity) {
        // Callers get null here rather than an empty pager result, so they must null-check before
        // reading pages or rows.
        return null;
    }

    @Override
    public List<FollowHistoryDailyProfitDto> getHistoryDailyProfitList(FollowHistoryDailyProfitEntity entity) {
        // Returns the same immutable empty list as the other list methods; the entity is not read.
        return Collections.emptyList();
    }
}
