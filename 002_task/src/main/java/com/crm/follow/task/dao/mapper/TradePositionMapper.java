/*
 * MyBatis mapper for trade reads scoped by a platform string and one or more logins: a profit
 * total, a check of logins against positions, and trade history between two dates.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.view.TradeHistoryView;
import com.crm.rely.backend.core.pojo.view.TradePositionView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface TradePositionMapper {

    /**
     * Sums profit over every row for the login and wraps the total in a TradePositionView, with
     * ifnull giving 0 when no row matches. ${platform} is pasted into the view name as text, while
     * #{login} is bound as a parameter.
     */
    @Select("select ifnull(sum(profit),0) profit from trade_position_view_${platform} where login=#{login}")
    TradePositionView sumProfitByLoginAndPlatform(@Param("login") Long login, @Param("platform") String platform);

    List<Long> validatePositionLogins(@Param("logins") List<Long> logins, @Param("platform") String platform);

    List<TradeHistoryView> findByLoginAndDateBt(@Param("logins") List<Long> logins, @Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("ym") String ym, @Param("platform") String platform);

}
