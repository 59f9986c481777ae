/*
 * MyBatis mapper that reads source data for one platform: trades and deposit and withdrawal
 * records within a date range, dealing and subscribing accounts, and counts of one login's closed
 * trades and positions at a given time. Every method takes the platform as its first argument,
 * bound as platform.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.view.FollowDailyAccountView;
import com.crm.rely.backend.core.pojo.view.FollowDailyDwView;
import com.crm.rely.backend.core.pojo.view.FollowDailyHistoryTradeView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface FollowDataSourceMapper {
    /**
     * startDate and endDate bound the trade window; each row comes back as a history trade view.
     */
    List<FollowDailyHistoryTradeView> findTrades(@Param("platform") String platform, @Param("startDate") Date startDate, @Param("endDate") Date endDate);

    /**
     * findSubscribeAccount takes the same single platform argument and returns the same view type.
     */
    List<FollowDailyAccountView> findDealAccount(@Param("platform") String platform);

    List<FollowDailyAccountView> findSubscribeAccount(@Param("platform") String platform);

    List<FollowDailyDwView> findDw(@Param("platform") String platform, @Param("startDate") Date startDate, @Param("endDate") Date endDate);

    /**
     * Counts closed trades for one login at the given time. countPositionByLoginAndTime takes the
     * same arguments and counts positions instead.
     */
    Integer countClosedByLoginAndTime(@Param("platform") String platform, @Param("login") Long login, @Param("time") Date time);

    Integer countPositionByLoginAndTime(@Param("platform") String platform, @Param("login") Long login, @Param("time") Date time);
}
