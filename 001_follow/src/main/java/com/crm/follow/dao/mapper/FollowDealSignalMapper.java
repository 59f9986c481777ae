/*
 * Reads signal data: a filtered count and page, a view by id, recent daily equity or profit series
 * for a login, the latest daily date and a signal's login.
 */
package com.crm.follow.dao.mapper;

import com.crm.rely.backend.core.entity.follow.signal.FollowDealSignalListEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealSignalDailyTable;
import com.crm.rely.backend.core.pojo.view.FollowDealSignalView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface FollowDealSignalMapper {
    Integer countList(FollowDealSignalListEntity entity);

    List<FollowDealSignalView> pageList(FollowDealSignalListEntity entity);

    FollowDealSignalView getViewById(@Param(value = "id") Long id);

    /**
     * Rows come newest first, and unlike the score daily query they are not reversed to ascending
     * order.
     */
    @Select("select equity,`date` from follow_deal_signal_daily where login=#{login} order by `date` desc limit 0,#{size} ")
    List<FollowDealSignalDailyTable> getTopEquityByLogin(@Param(value = "login")Long login,@Param(value = "size") Integer size);

    @Select("select pl,`date` from follow_deal_signal_daily where login=#{login} order by `date` desc limit 0,#{size} ")
    List<FollowDealSignalDailyTable> getTopPlByLogin(@Param(value = "login")Long login,@Param(value = "size") Integer size);

    /**
     * The maximum is taken over all logins, and is null when the daily table has no rows.
     */
    @Select("select max(`date`) from follow_deal_signal_daily")
    Date getMaxDailyDate();

    /**
     * Returns null when no signal has that id.
     */
    @Select("select login from follow_deal_signal where id=#{id}")
    Long getLoginById(@Param(value = "id")Long id);

}
