/*
 * Aggregates rows from per-platform trade_dw views. It sums profit for a login within a close_time
 * range, and sums per login after a date. It also lists logins and latest close times in a range,
 * and returns ordered rows and deposit sums for a set of logins.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.entity.ib.trade.TradeDwSumEntity;
import com.crm.rely.backend.core.pojo.view.TradeDwSumView;
import com.crm.rely.backend.core.pojo.view.TradeDwView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
public interface TradeDwMapper {
    /**
     * The range is half-open: with startTime 10 and endTime 20, a close at 10 counts and a close
     * at 20 does not. SUM yields null when nothing matches, and ${platform} is pasted into the
     * view name as text.
     */
    @Select("select SUM(profit) amount from trade_dw_view_${platform} where login=#{login} and close_time>=#{startTime} and close_time<#{endTime}")
    TradeDwSumView sumByLoginAndDateBt(TradeDwSumEntity entity);

    /**
     * Groups by login, so a login with no rows after date may be absent from the result rather
     * than present with 0.
     */
    List<TradeDwSumView> sumByTimeGtGroupByLogin(@Param("logins") List<Long> logins, @Param("date") Date date);

    TradeDwSumView sumByTimeGtAndLogin(@Param("login") Long login, @Param("date") Date date);

    List<Long> getAllLoginsByDateBtAndWithdrawalGtZero(@Param("startDate") Date startDate, @Param("endDate") Date endDate);

    List<TradeDwView> findLoginAndMaxCloseTimeByDateBt(@Param("startDate") Date startDate, @Param("endDate") Date endDate);

    /**
     * Rows come ordered by login, then close time, so a caller can walk each login's history in
     * sequence.
     */
    List<TradeDwView> getAllByLoginsOrderByLoginAndCloseTime(@Param("logins") List<Long> logins, @Param("date") Date date);

    List<TradeDwView> sumDepositByLoginsAndDateBt(@Param("logins") List<Long> logins, @Param("startDate") Date startDate, @Param("endDate") Date endDate);
}
