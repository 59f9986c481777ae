package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.view.TradeHistoryView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

/**
 * The profit sum is wrapped in ifnull, so a login with no closes since date yields profit 0, not
 * null; close_time >= date includes trades closing exactly at date and has no upper bound.
 * ${platform} is pasted into the view name as text.
 */
@Component
@Mapper
public interface TradeHistoryMapper {
    /**
     * 计算平仓单收益
     *
     * @param login
     * @param platform
     * @param date
     * @return
     */
    @Select("select ifnull(sum(profit),0) profit from trade_history_view_${platform} where login=#{login} and close_time >= #{date}")
    TradeHistoryView sumProfitByLoginAndPlatformAndDate(@Param("login") Long login, @Param("platform") String platform, @Param("date") Date date);

    /**
     * 验证有平仓单和操盘账户关注关系
     *
     * @param logins
     * @param date
     * @param platform
     * @return
     */
    List<Long> validateClosedLogins(@Param("logins") List<Long> logins, @Param("date") Date date, @Param("platform") String platform);

    /**
     * 统计有效交易量
     *
     * @param logins
     * @param startDate
     * @param endDate
     * @param ym
     * @param platform
     * @return
     */
    List<TradeHistoryView> sumVolumeByLoginAndDateBt(@Param("logins") List<Long> logins, @Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("ym") String ym, @Param("platform") String platform);

    /**
     * 统计交易量
     *
     * @param logins
     * @param startDate
     * @param endDate
     * @param ym
     * @param platform
     * @return
     */
    List<TradeHistoryView> findByLoginAndDateBt(@Param("logins") List<Long> logins, @Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("ym") String ym, @Param("platform") String platform);
}
