/*
 * MyBatis mapper for follow_daily rows, the daily per-login trading figures. It batch-saves,
 * batch-updates and deletes rows by date, and reads one date's rows or a date range. Most other
 * methods return sums for a login, or for a dealer login, over a date range or on one date. Some
 * split those sums by symbol type or take only profit.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.FollowDailyTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface FollowDailyMapper {
    /**
     * startDate and endDate are bound by name for the range statement.
     */
    List<FollowDailyTable> findAllByDateBetween(@Param("startDate") Date startDate, @Param("endDate") Date endDate);

    void batchSave(List<FollowDailyTable> tables);

    /**
     * Takes a list and no date, so each row's own fields select what is updated.
     */
    void batchUpdate(List<FollowDailyTable> tables);

    void deleteByDate(@Param("date") Date date);

    FollowDailyTable sumByLoginAndDateBetween(@Param("login") Long login, @Param("startDate") Date startDate, @Param("endDate") Date endDate);

    /**
     * Same login and date range as sumByLoginAndDateBetween, but a separate statement.
     */
    FollowDailyTable sumRecentByLoginAndDateBetween(@Param("login") Long login, @Param("startDate") Date startDate, @Param("endDate") Date endDate);

    FollowDailyTable sumByDealerLoginAndDateBetween(@Param("login") Long login, @Param("startDate") Date startDate, @Param("endDate") Date endDate);

    /**
     * Returns a list of tables for one login with dates after the given date.
     */
    List<FollowDailyTable> findAllTotalProfitByLoginAndDateGt(@Param("login") Long login, @Param("date") Date date);

    /**
     * Returns a list, one summed table per grouping, for one login on one date.
     */
    List<FollowDailyTable> sumByLoginAndDateAndSymbolType(@Param("login") Long login, @Param("date") Date date);

    FollowDailyTable sumProfitByLoginAndDate(@Param("login") Long login, @Param("date") Date date);

    /**
     * Matches the date exactly.
     */
    @Select("select * from follow_daily where `date`=#{date}")
    List<FollowDailyTable> findAllByDate(@Param("date") Date date);

    FollowDailyTable sumByLoginAndDate(@Param("login") Long login, @Param("date") Date date);

    FollowDailyTable sumByDealerLoginAndDate(@Param("login") Long login, @Param("date") Date date);

    /**
     * Returns summed rows for every login on the date as a list, unlike the single-login sums.
     */
    List<FollowDailyTable> sumByDate(@Param("date") Date date);
}
