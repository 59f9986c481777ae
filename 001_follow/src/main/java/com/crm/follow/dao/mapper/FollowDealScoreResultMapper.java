/*
 * Declares one query that returns score result rows for the criteria in a
 * FollowDealScoreChartEntity.
 */
package com.crm.follow.dao.mapper;

import com.crm.rely.backend.core.entity.follow.score.FollowDealScoreChartEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealScoreResultTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface FollowDealScoreResultMapper {

  List<FollowDealScoreResultTable> findRankingByLoginAndPeriodTypeAndIsPeriodEndLimit(FollowDealScoreChartEntity entity);
}
