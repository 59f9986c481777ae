/*
 * MyBatis mapper for follow_daily_dw rows, the daily deposit and withdrawal figures. It
 * batch-saves rows, deletes a date's rows, and reads one date's rows. It also returns sums, for
 * one login over a date range or on a single day, and for all rows on one date.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.FollowDailyDwTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface FollowDailyDwMapper {
    void batchSave(List<FollowDailyDwTable> tables);

    void deleteByDate(@Param("date") Date date);

    /**
     * Returns a single table that holds the sums for one login between startDate and endDate.
     */
    FollowDailyDwTable sumByLoginAndDateBetween(@Param("login") Long login, @Param("startDate") Date startDate, @Param("endDate") Date endDate);

    /**
     * Returns every row whose date equals this value exactly.
     */
    @Select("select * from follow_daily_dw where `date`=#{date}")
    List<FollowDailyDwTable> findByDate(@Param("date") Date date);

    FollowDailyDwTable sumByLoginAndDate(@Param("login") Long login, @Param("date") Date date);

    /**
     * Unlike sumByLoginAndDate, this returns a list of summed rows for the date instead of one
     * row.
     */
    List<FollowDailyDwTable> sumByDate(@Param("date") Date date);
}
