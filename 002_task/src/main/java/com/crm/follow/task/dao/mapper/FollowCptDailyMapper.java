/*
 * MyBatis mapper for follow_cpt_daily, which holds per-day rows for a competition keyed by cpt_id
 * and date. Annotated queries read one day's rows or logins, or every row of a competition. One
 * query sums the score and volume columns per participant across all days. The search methods take
 * a rank search entity and return a count and a list of views.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.entity.follow.cpt.FollowCptRankSearchEntity;
import com.crm.rely.backend.core.pojo.table.FollowCptDailyTable;
import com.crm.rely.backend.core.pojo.view.FollowCptDailyView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface FollowCptDailyMapper {

    @Select("select * from follow_cpt_daily where `date`=#{date} and cpt_id=#{cptId}")
    List<FollowCptDailyTable> findByDateAndCptId(@Param("date") Date date, @Param("cptId") Long cptId);

    void batchSave(@Param("list") List<FollowCptDailyTable> tables);

    @Select("select login from follow_cpt_daily where `date`=#{date} and cpt_id=#{cptId}")
    List<Long> findLoginByDateAndCptId(@Param("date") Date date, @Param("cptId") Long cptId);

    @Select("select * from follow_cpt_daily where cpt_id=#{cptId}")
    List<FollowCptDailyTable> findAllByCptId(@Param("cptId") Long cptId);

    /**
     * Sums each score column and volume over every date of the competition, giving one row per
     * cpt_id, login, custom_id and c_id. ifnull turns a sum over only null values into 0. Columns
     * not selected stay unset on the returned tables.
     */
    @Select("select cpt_id,login,custom_id,c_id,ifnull(sum(cumulative_equity_score),0) cumulative_equity_score,ifnull(sum(principal_score),0) principal_score,ifnull(sum(withdrawal_score),0) withdrawal_score,ifnull(sum(cumulative_profit_score),0) cumulative_profit_score, ifnull(sum(volume),0) volume from follow_cpt_daily where cpt_id=#{cptId} group by cpt_id,login,custom_id,c_id")
    List<FollowCptDailyTable> sumByCptIdGroupByLoginAndCustomIdAndCId(@Param("cptId") Long cptId);

    Integer countSearch(FollowCptRankSearchEntity searchEntity);

    List<FollowCptDailyView> listSearch(FollowCptRankSearchEntity searchEntity);

    /**
     * Runs the same SQL as findByDateAndCptId, with the two arguments in the other order.
     */
    @Select("select * from follow_cpt_daily where `date`=#{date} and cpt_id=#{cptId}")
    List<FollowCptDailyTable> findAllByCptIdAndDate(@Param("cptId") Long cptId, @Param("date") Date date);
}
