/*
 * Builds equity line chart points for a deal score request, in the same FollowChartLineDto form
 * the daily task service returns.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.follow.daily.FollowChartLineDto;
import com.crm.rely.backend.core.entity.follow.score.FollowDealScoreChartEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

public interface FollowDealScoreDailyService {

    List<FollowChartLineDto> getEquityLineChart(FollowDealScoreChartEntity entity) throws ServiceException;
}
