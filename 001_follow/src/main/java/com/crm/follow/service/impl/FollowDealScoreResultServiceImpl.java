/*
 * Produces the ranking line chart for a follow account from score result rows, with one point per
 * row made of its date and ranking. Unlike the equity chart, a period type sent by the caller is
 * kept here. Only missing values are filled with defaults before the mapper query.
 */
package com.crm.follow.service.impl;

import com.crm.follow.dao.mapper.FollowDealScoreResultMapper;
import com.crm.follow.service.FollowDealScorePeriodService;
import com.crm.follow.service.FollowDealScoreResultService;
import com.crm.rely.backend.core.dto.follow.daily.FollowChartLineDto;
import com.crm.rely.backend.core.entity.follow.score.FollowDealScoreChartEntity;
import com.crm.rely.backend.core.enums.FollowDealScorePeriodTypeEnum;
import com.crm.rely.backend.core.pojo.table.FollowDealScorePeriodTable;
import com.crm.rely.backend.core.pojo.table.FollowDealScoreResultTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 跟单系统交易业绩-多时段排名
 *
 */
@Service
public class FollowDealScoreResultServiceImpl implements FollowDealScoreResultService {

    private static final Logger log = LoggerFactory.getLogger(FollowDealScoreResultServiceImpl.class);

    @Autowired
    private FollowDealScoreResultMapper followDealScoreResultMapper;

    @Autowired
    private FollowDealScorePeriodService followDealScorePeriodService;

    @Override
    public List<FollowChartLineDto> getPeriodRankingChartData(FollowDealScoreChartEntity entity) throws ServiceException {
        // Without a period type, the type of the default period from the period service is used,
        // or ALL when that service returns null.
        if (entity.getPeriodType() == null) {
            FollowDealScorePeriodTable periodTable = followDealScorePeriodService.getDefaultPeriodData();
            if (periodTable == null) {
                entity.setPeriodType(FollowDealScorePeriodTypeEnum.ALL.getCode());
            } else {
                entity.setPeriodType(followDealScorePeriodService.getDefaultPeriodData().getPeriodType());
            }
        }
        // Only null is replaced by 100; unlike the equity chart, a zero or negative limit is
        // passed to the mapper unchanged.
        if (entity.getLimit() == null) {
            entity.setLimit(100);
        }
        // Defaults are written into the caller's entity itself, so they remain visible to the
        // caller after the call.
        if (entity.getIsPeriodEnd() == null) {
            entity.setIsPeriodEnd(1);
        }

        // 默认获取全时段最新排名折线图
        List<FollowDealScoreResultTable> followDealScoreResultTables = followDealScoreResultMapper.findRankingByLoginAndPeriodTypeAndIsPeriodEndLimit(entity);
        return convertResultsToLineDtos(followDealScoreResultTables);
    }

    private List<FollowChartLineDto> convertResultsToLineDtos(List<FollowDealScoreResultTable> scoreResultTables) {
        List<FollowChartLineDto> followChartLineDtos = Lists.newArrayList();

        // Null or empty results give an empty list, never null.
        if (CollectionUtils.isEmpty(scoreResultTables)) {
            return followChartLineDtos;
        }

        for (FollowDealScoreResultTable resultTable : scoreResultTables) {
            FollowChartLineDto chartLineDto = convertResultToLineDto(resultTable);
            followChartLineDtos.add(chartLineDto);
        }
        return followChartLineDtos;
    }

    private FollowChartLineDto convertResultToLineDto(FollowDealScoreResultTable resultTable) {
        FollowChartLineDto dto = FollowChartLineDto.getInstance();
        dto.setDate(resultTable.getDate());
        // The ranking is cast to float to fit the chart amount, e.g. rank 3 becomes 3.0, so the
        // ranking chart reuses the point type of the equity chart.
        dto.setAmount((float) resultTable.getRanking());
        return dto;
    }
}
