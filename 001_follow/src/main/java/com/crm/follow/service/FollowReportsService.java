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

    /**
     * Instruments and daily history both take the instruments entity type, so one request object
     * fits either call.
     */
    FollowReportsInstrumentsDto getReportsInstruments(FollowReportsInstrumentsEntity instrumentsEntity);

    FollowReportsHistoryDailyDto getReportsHistoryDaily(FollowReportsInstrumentsEntity instrumentsEntity);

    /**
     * Unlike the other report methods, this returns a list rather than a single DTO.
     */
    List<FollowReportsChangeDto> getReportsChangeByWidgetId(FollowReportsChangeEntity changeEntity);

}
