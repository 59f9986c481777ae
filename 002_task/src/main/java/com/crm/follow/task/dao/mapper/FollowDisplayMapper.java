/*
 * Writes and reads follow_display snapshots per login and date, and batch saves temp rows. It also
 * builds one login's daily figures for a start and end date from several sources. Some of these
 * take a platform and some do not. One of them also counts rows whose total profit exceeds a
 * threshold on a date.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.FollowDailyTable;
import com.crm.rely.backend.core.pojo.table.FollowDisplayTable;
import com.crm.rely.backend.core.pojo.table.FollowDisplayTempTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface FollowDisplayMapper {
    void batchSave(List<FollowDisplayTable> records);

    /**
     * Returns one row, so MyBatis throws TooManyResultsException if the statement yields several,
     * and returns null if it yields none.
     */
    FollowDisplayTable findByLoginAndDate(@Param("login") Long login, @Param("date") Date date);

    FollowDisplayTable findByLoginAndDateLt(@Param("login") Long login, @Param("date") Date date);

    Integer countByLoginAndTotalProfitGt(@Param("date") Date date, @Param("totalProfit") Float totalProfit);

    /**
     * Exact match on `date`, so the passed Date must equal the stored value, time part included.
     */
    @Select("select * from follow_display where `date`=#{date}")
    List<FollowDisplayTable> findByDate(@Param("date") Date date);

    void batchSaveTemp(List<FollowDisplayTempTable> batchDealDisplay);

    /**
     * Like findEquityFromDw, it takes a platform; findEquityFromDaily and sumProfitByDealLogin
     * take only dates and login.
     */
    FollowDailyTable findAllFromView(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("login") Long login, @Param("platform") String platform);

    FollowDailyTable findEquityFromDaily(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("login") Long login);

    FollowDailyTable findEquityFromDw(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("login") Long login, @Param("platform") String platform);

    FollowDailyTable sumProfitByDealLogin(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("login") Long login);
}
