/*
 * Stores daily deal score rows in batches and reads them back by date and period id. It also
 * fetches per-day trade history and TradeDwView rows, filtered by the properties of a
 * FollowCptSignTradeEntity.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignTradeEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealScoreDailyTable;
import com.crm.rely.backend.core.pojo.view.FollowCptTradeHistoryView;
import com.crm.rely.backend.core.pojo.view.TradeDwView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface FollowDealScoreDailyMapper {
    void batchSave(List<FollowDealScoreDailyTable> records);

    /**
     * `date` is written with backticks because date is a MySQL keyword. The match is exact, so the
     * passed Date must equal the stored value.
     */
    @Select("select * from follow_deal_score_daily where `date`=#{date} and period_id=#{periodId}")
    List<FollowDealScoreDailyTable> findByDateAndPeriodId(@Param("date") Date date, @Param("periodId") Long periodId);

    /**
     * The entity is the parameter object itself, so the statement reads its properties by name.
     */
    List<FollowCptTradeHistoryView> findDailyTradeHistory(FollowCptSignTradeEntity entity);

    List<TradeDwView> findDailyTradeDw(FollowCptSignTradeEntity entity);

    /**
     * Runs the same query as findByDateAndPeriodId; only the parameter order differs.
     */
    @Select("select * from follow_deal_score_daily where `date`=#{date} and period_id=#{periodId}")
    List<FollowDealScoreDailyTable> findAllByPeriodIdAndDate(@Param("periodId") Long periodId, @Param("date") Date date);
}
