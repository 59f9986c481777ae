/*
 * Reads scoring periods: the latest periods of a type, one period of a type, one period by id, and
 * a filtered count and list.
 */
package com.crm.follow.dao.mapper;

import com.crm.rely.backend.core.entity.follow.deal.FollowDealSearchListEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealScoreDailyTable;
import com.crm.rely.backend.core.pojo.table.FollowDealScorePeriodTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface FollowDealScorePeriodMapper {

  /**
   * Ordered by start_time descending, so the most recent limit periods come first.
   */
  @Select("select * from follow_deal_score_period where period_type=#{periodType} order by start_time desc limit 0,#{limit}")
  List<FollowDealScorePeriodTable> findByPeriodTypeLimit(@Param("periodType") Integer periodType, @Param("limit") Integer limit);

  /**
   * There is no order by, so the database decides which period of the type is returned.
   */
  @Select("select * from follow_deal_score_period where period_type=#{periodType} limit 0,1")
  FollowDealScorePeriodTable findFirstByPeriodType(@Param("periodType") Integer periodType);

  @Select("select * from follow_deal_score_period where id=#{id}")
  FollowDealScorePeriodTable findById(@Param(value = "id") Long id);

  /**
   * countSearch and listSearch share one search entity, so the total matches the listed rows'
   * filters.
   */
  Integer countSearch(FollowDealSearchListEntity entity);

  List<FollowDealScoreDailyTable> listSearch(FollowDealSearchListEntity entity);
}
