/*
 * Declares report widgets. Indicators and trading take a FollowSingleEntity, instruments and daily
 * history share an instruments entity, and change rows come back as a list keyed by a widget id.
 * No method declares a checked exception.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.follow.accountpro.reports.FollowReportsChangeDto;
import com.crm.rely.backend.core.dto.follow.accountpro.reports.FollowReportsHistoryDailyDto;
import com.crm.rely.backend.core.dto.follow.accountpro.reports.FollowReportsIndicatorsDto;
import com.crm.rely.backend.core.dto.follow.accountpro.reports.FollowReportsInstrumentsDto;
import com.crm.rely.backend.core.dto.follow.accountpro.reports.FollowReportsTradingDto;
import com.crm.rely.backend.core.entity.follow.accountpro.FollowSingleEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.reports.FollowReportsChangeEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.reports.FollowReportsInstrumentsEntity;

import java.util.List;

public interface FollowReportsService {

    FollowReportsIndicatorsDto getReportsIndicators(FollowSingleEntity followSingleEntity);

    FollowReportsTradingDto getReportsTrading(FollowSingleEntity followSingleEntity);

    FollowReportsInstrumentsDto getReportsInstruments(FollowReportsInstrumentsEntity instrumentsEntity);

    /**
     * Takes the same instruments entity type as getReportsInstruments, yet returns a daily-history
     * DTO.
     */
    FollowReportsHistoryDailyDto getReportsHistoryDaily(FollowReportsInstrumentsEntity instrumentsEntity);

    List<FollowReportsChangeDto> getReportsChangeByWidgetId(FollowReportsChangeEntity changeEntity);

}
