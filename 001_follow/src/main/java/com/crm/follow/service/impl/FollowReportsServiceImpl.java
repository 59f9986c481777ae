/*
 * Spring service bean for FollowReportsService covering indicators, trading, instruments, daily
 * history and change reports. The four single-result lookups return null for any entity, while the
 * change lookup returns an empty list.
 */
package com.crm.follow.service.impl;

import com.crm.follow.service.FollowReportsService;
import com.crm.rely.backend.core.dto.follow.accountpro.reports.FollowReportsChangeDto;
import com.crm.rely.backend.core.dto.follow.accountpro.reports.FollowReportsHistoryDailyDto;
import com.crm.rely.backend.core.dto.follow.accountpro.reports.FollowReportsIndicatorsDto;
import com.crm.rely.backend.core.dto.follow.accountpro.reports.FollowReportsInstrumentsDto;
import com.crm.rely.backend.core.dto.follow.accountpro.reports.FollowReportsTradingDto;
import com.crm.rely.backend.core.entity.follow.accountpro.FollowSingleEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.reports.FollowReportsChangeEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.reports.FollowReportsInstrumentsEntity;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * CRM后台详情业务层实现 -- followReports
 *
 */
@Service
public class FollowReportsServiceImpl implements FollowReportsService {
    private static final Logger log = LoggerFactory.getLogger(FollowReportsServiceImpl.class);

    /**
     * Returns null for any FollowSingleEntity, so callers must null-check before reading
     * indicators.
     */
    @Override
    public FollowReportsIndicatorsDto getReportsIndicators(FollowSingleEntity entity) {
        return null;
    }

    /**
     * Trading data gets the same null result regardless of the entity passed.
     */
    @Override
    public FollowReportsTradingDto getReportsTrading(FollowSingleEntity entity) {
        return null;
    }

    /**
     * Instruments and daily history both take a FollowReportsInstrumentsEntity, and both return
     * null for it.
     */
    @Override
    public FollowReportsInstrumentsDto getReportsInstruments(FollowReportsInstrumentsEntity entity) {
        return null;
    }

    @Override
    public FollowReportsHistoryDailyDto getReportsHistoryDaily(FollowReportsInstrumentsEntity entity) {
        return null;
    }

    /**
     * Unlike the other lookups, this returns Collections.emptyList(), never null.
     */
    @Override
    public List<FollowReportsChangeDto> getReportsChangeByWidgetId(FollowReportsChangeEntity entity) {
        // Collections.emptyList() is immutable, so a caller that adds to the returned list gets
        // UnsupportedOperationException.
        return Collections.emptyList();
    }
}
