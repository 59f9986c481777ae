/*
 * Keeps daily signal rows per login: batch saves them, checks whether a login already has a row
 * for a date, and reloads a date's hwm and max_dd_rate values.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.FollowDealSignalDailyTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface FollowDealSignalDailyMapper {
    /**
     * Only login, hwm and max_dd_rate are filled, and other fields stay unset.
     */
    @Select("select login,hwm,max_dd_rate from follow_deal_signal_daily where `date`=#{date}")
    List<FollowDealSignalDailyTable> findByDateForDd(@Param("date") Date date);

    void batchSave(List<FollowDealSignalDailyTable> records);

    /**
     * A result of 0 means the login has no row for that date.
     */
    @Select("select count(id) from follow_deal_signal_daily where `date`=#{date} and login=#{login}")
    Integer countByDateAndLogin(@Param("date") Date date, @Param("login") Long login);
}
