/*
 * Sums follow profit per subscription for one follower, returning the deal's nickname, the
 * subscription's start and end time, and the total follow_profit. The inner joins drop
 * subscriptions with no order records or no matching deal, and results are grouped by subscription
 * id.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.view.FollowSubscribeProfitView;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

/**
 * SUM skips null follow_profit values, so a subscription whose records are all null gets a null
 * profit.
 */
@Component
@Mapper
public interface FollowSubscribeOrderMapper {
    /**
     * 统计订阅收益
     *
     * @param followLogin
     * @return
     */
    @Select("select fd.nickname,SUM(trade.follow_profit) profit,fds.start_time,fds.end_time from follow_deal_subscribe fds inner join follow_deal fd on fds.deal_login = fd.deal_login inner join follow_order_record trade on fds.id = trade.subscribe_id where fds.follow_login=#{followLogin} group by fds.id")
    List<FollowSubscribeProfitView> sumFollowProfit(@Param("followLogin") Long followLogin);
}
