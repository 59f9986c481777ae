/*
 * Finds score periods by type, either the one containing a given date or just the first found, and
 * saves new periods. It also reports the highest serial per type, which lets a caller number the
 * next period.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.FollowDealScorePeriodTable;

import java.util.Date;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface FollowDealScorePeriodMapper {
    /**
     * Bounds are (start_time, end_time]. A date equal to start_time matches the previous period,
     * and a date equal to end_time matches this one. limit 0,1 returns one row, or null if none
     * matches.
     */
    @Select("select * from follow_deal_score_period where period_type=#{periodType} and start_time<#{date} and end_time>=#{date} limit 0,1")
    FollowDealScorePeriodTable findByPeriodTypeAndDateEt(@Param("periodType") Integer periodType, @Param("date") Date date);

    /**
     * With no ORDER BY, the database decides which row of that type limit 0,1 returns.
     */
    @Select("select * from follow_deal_score_period where period_type=#{periodType} limit 0,1")
    FollowDealScorePeriodTable findByPeriodType(@Param("periodType") Integer periodType);

    void save(FollowDealScorePeriodTable period);

    /**
     * Returns null, not 0, when the type has no periods yet.
     */
    @Select("select max(period_serial) from follow_deal_score_period where period_type=#{periodType}")
    Integer findMaxPeriodSerialByPeriodType(@Param("periodType") Integer periodType);
}
