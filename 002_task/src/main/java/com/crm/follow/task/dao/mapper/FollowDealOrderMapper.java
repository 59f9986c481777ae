/*
 * Declares trade-record queries for deal accounts. It lists closed trades after a date and unclear
 * ones before clearing. It also counts open positions and closed orders, keyed by deal login or
 * custom id and optionally limited by a history time.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.view.FollowTradeView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface FollowDealOrderMapper {
    /**
     * 查平仓单，用于订单清算
     *
     * @param date
     * @return
     */
    List<FollowTradeView> findByDealCloseTimeGt(Date date);

    List<FollowTradeView> findUnClearInfo(Date date);

    /**
     * 查询持单数量
     *
     * @param dealLogin
     * @return
     */
    Integer countPositionByDealLogin(@Param("dealLogin") Long dealLogin);

    /**
     * Same count as countPositionByDealLogin, but keyed by the deal's custom id instead of its
     * login.
     */
    Integer countPositionByDealCustomId(@Param("dealCustomId") Long dealCustomId);

    /**
     * 查询平仓单数量
     *
     * @param dealLogin
     * @return
     */
    Integer countCloseByDealLogin(@Param("dealLogin") Long dealLogin);

    /**
     * Same count as countCloseByDealLogin, keyed by custom id.
     */
    Integer countCloseByDealCustomId(@Param("dealCustomId") Long dealCustomId);

    /**
     * 查询平仓单数量
     */
    Integer countCloseByDealLoginAndHistoryTime(@Param("dealLogin") Long dealLogin, @Param("historyTime") Date historyTime);

    /**
     * 查询持仓单数量
     */
    Integer countPositionByDealLoginAndHistoryTime(@Param("dealLogin") Long dealLogin, @Param("historyTime") Date historyTime);

}
