/*
 * MyBatis mapper for daily balance rows keyed by date and login. It batch-saves rows, updates or
 * deletes them by date, and looks up one login's row on a date or that login's earliest date.
 * batchUpdateInDate takes a previous date and a report date together.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.FollowDailyBalanceTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface FollowDailyBalanceMapper {
    void batchSave(List<FollowDailyBalanceTable> tables);

    /**
     * The row list and the date are bound separately, as tables and date, so one date applies to
     * the whole batch.
     */
    void batchUpdateByDate(@Param("tables") List<FollowDailyBalanceTable> tables, @Param("date") Date date);

    void deleteByDate(Date date);

    Date findMinDateByLogin(Long login);

    FollowDailyBalanceTable findByDateAndLogin(@Param("date") Date date, @Param("login") Long login);

    void batchUpdateInDate(@Param("prevDate") Date prevDate, @Param("reportDate") Date reportDate);

    /**
     * Takes the same date and login as findByDateAndLogin and also returns one table.
     */
    FollowDailyBalanceTable findFirstByDateAndLogin(@Param("date") Date date, @Param("login") Long login);
}
