/*
 * Declares one query that turns a chart entity into a list of line-chart DTOs for period ranking,
 * throwing ServiceException on failure.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.follow.daily.FollowChartLineDto;
import com.crm.rely.backend.core.entity.follow.score.FollowDealScoreChartEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

public interface FollowDealScoreResultService {

    List<FollowChartLineDto> getPeriodRankingChartData(FollowDealScoreChartEntity entity) throws ServiceException;

}
