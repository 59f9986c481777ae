/*
 * Manages ranking results per period and date. It counts and deletes a day's rows and inserts new
 * ones in a batch. It also looks up one login's ranking by period type and date.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.FollowDealScoreResultTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface FollowDealScoreResultMapper {
    /**
     * count(id) gives 0 when the period has no rows for that date.
     */
    @Select("select count(id) from follow_deal_score_result where period_id=#{periodId} and `date`=#{date}")
    Integer countByPeriodIdAndDate(@Param("periodId") Long periodId, @Param("date") Date date);

    /**
     * Removes every result row for the period and date, so a later batchSave can replace that
     * day's ranking without duplicates.
     */
    @Delete("delete from follow_deal_score_result where period_id=#{periodId} and `date`=#{date}")
    void removeByPeriodIdAndDate(@Param("periodId") Long periodId, @Param("date") Date date);

    /**
     * The list is bound under the name list for the statement to read.
     */
    void batchSave(@Param("list") List<FollowDealScoreResultTable> list);

    /**
     * Keys on period_type, not period_id.
     */
    @Select("select ranking from follow_deal_score_result where login=#{login} and period_type=#{periodType} and `date`=#{date}")
    Integer findRankingByLoginAndPeriodTypeAndDate(@Param("login") Long login, @Param("periodType") Integer periodType, @Param("date") Date date);
}
