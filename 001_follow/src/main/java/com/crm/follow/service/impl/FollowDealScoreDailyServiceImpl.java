/*
 * Builds the equity line chart for a follow account from daily score rows. The request entity is
 * filled with defaults first, taking its period type from the period service's default period, and
 * is then passed to the mapper. Each returned daily row becomes one chart point made of its date
 * and current equity.
 */
package com.crm.follow.service.impl;

import com.crm.follow.dao.mapper.FollowDealScoreDailyMapper;
import com.crm.follow.service.FollowDealScoreDailyService;
import com.crm.follow.service.FollowDealScorePeriodService;
import com.crm.rely.backend.core.dto.follow.daily.FollowChartLineDto;
import com.crm.rely.backend.core.entity.follow.score.FollowDealScoreChartEntity;
import com.crm.rely.backend.core.enums.FollowDealScorePeriodTypeEnum;
import com.crm.rely.backend.core.pojo.table.FollowDealScoreDailyTable;
import com.crm.rely.backend.core.pojo.table.FollowDealScorePeriodTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class FollowDealScoreDailyServiceImpl implements FollowDealScoreDailyService {

    private static final Logger log = LoggerFactory.getLogger(FollowDealScoreDailyServiceImpl.class);

    @Autowired
    private FollowDealScoreDailyMapper followDealScoreDailyMapper;

    @Autowired
    private FollowDealScorePeriodService followDealScorePeriodService;

    @Override
    public List<FollowChartLineDto> getEquityLineChart(FollowDealScoreChartEntity entity) throws ServiceException {
        // Period type always comes from the default period (ALL when there is none) and overrides
        // any value the caller set.
        FollowDealScorePeriodTable periodTable = followDealScorePeriodService.getDefaultPeriodData();
        entity.setPeriodType(periodTable == null ? FollowDealScorePeriodTypeEnum.ALL.getCode() : periodTable.getPeriodType());

        // A missing end date means the chart runs up to the moment of the call.
        if (entity.getEndDate() == null) {
            entity.setEndDate(new Date());
        }
        // Null, zero and negative limits all fall back to 100 rows, e.g. a limit of -5 becomes
        // 100.
        if (entity.getLimit() == null || entity.getLimit() <= 0) {
            entity.setLimit(100);
        }

        // The entity is changed in place, so the caller sees the defaults written into its own
        // object after this call.
        List<FollowDealScoreDailyTable> followDealScoreDailyTables = followDealScoreDailyMapper.findEquityByLoginAndPeriodTypeLimit(entity);
        return convertDailiesToLineDtos(followDealScoreDailyTables);
    }

    private List<FollowChartLineDto> convertDailiesToLineDtos(List<FollowDealScoreDailyTable> dailyTables) {

        List<FollowChartLineDto> followChartLineDtos = Lists.newArrayList();

        // Empty or null input yields an empty list, never null, so the chart gets no points
        // instead of failing.
        if (CollectionUtils.isEmpty(dailyTables)) {
            return followChartLineDtos;
        }

        for (FollowDealScoreDailyTable dailyTable : dailyTables) {
            FollowChartLineDto chartLineDto = convertDailyToLineDto(dailyTable);
            followChartLineDtos.add(chartLineDto);
        }
        return followChartLineDtos;
    }

    private FollowChartLineDto convertDailyToLineDto(FollowDealScoreDailyTable dailyTable) {
        FollowChartLineDto dto = FollowChartLineDto.getInstance();
        dto.setDate(dailyTable.getDate());
        // Only date and current equity are carried over, so each point's amount is the equity
        // value for that day.
        dto.setAmount(dailyTable.getCurrentEquity());
        return dto;
    }
}
