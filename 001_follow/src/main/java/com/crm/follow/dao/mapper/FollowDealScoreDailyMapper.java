/*
 * Reads recent equity points from daily score rows for a chart.
 */
package com.crm.follow.dao.mapper;

import com.crm.rely.backend.core.entity.follow.score.FollowDealScoreChartEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealScoreDailyTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface FollowDealScoreDailyMapper {

  /**
   * The inner query takes the newest limit rows on or before endDate, newest first, and the outer
   * one reverses them. For example, with dates 1 to 5, endDate 4 and limit 3, the inner query
   * picks 4, 3, 2 and the result is 2, 3, 4.
   */
  @Select("select * from (select current_equity,`date` from follow_deal_score_daily" +
          " where `date`<=#{entity.endDate} and login=#{entity.login} and period_type=#{entity.periodType} order by `date` desc limit 0,#{entity.limit}) t order by `date` asc")
  List<FollowDealScoreDailyTable> findEquityByLoginAndPeriodTypeLimit(@Param(value = "entity") FollowDealScoreChartEntity entity);
}
