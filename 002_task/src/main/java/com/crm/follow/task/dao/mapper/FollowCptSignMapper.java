/*
 * MyBatis mapper for follow_cpt_sign rows, which record a customer's login signing up to a
 * competition. It inserts sign-ups and counts them by competition, customer, or login. Statuses
 * are set for one id, for a list of logins, or moved from one value to another across a
 * competition. Other queries read equity, trade history, deposits and withdrawals, and trade
 * activity through search entities. A set of count methods takes a list of logins and returns
 * per-login views about other activities.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignActiveEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignSearchEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignTradeEntity;
import com.crm.rely.backend.core.pojo.table.FollowCptSignTable;
import com.crm.rely.backend.core.pojo.view.FollowCptLoginJoinOtherActivityView;
import com.crm.rely.backend.core.pojo.view.FollowCptSignEquityView;
import com.crm.rely.backend.core.pojo.view.FollowCptTradeHistoryView;
import com.crm.rely.backend.core.pojo.view.TradeDwView;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface FollowCptSignMapper {

    /**
     * Takes a platform and a status and returns equity views.
     */
    List<FollowCptSignEquityView> findAllEquityByPlatformAndStatus(@Param("platform") String platform, @Param("status") Integer status);

    List<FollowCptTradeHistoryView> findDailyTradeHistory(FollowCptSignTradeEntity tradeEntity);

    List<TradeDwView> findDailyTradeDw(FollowCptSignTradeEntity tradeEntity);

    /**
     * Has no cpt_id filter, so it returns rows from every competition that have this status.
     */
    @Select("select * from follow_cpt_sign where `status`=#{status}")
    List<FollowCptSignTable> findAllByStatus(@Param("status") Integer status);

    @Select("select count(id) from follow_cpt_sign where cpt_id=#{cptId}")
    Integer countByCptId(@Param("cptId") Long cptId);

    /**
     * Counts by customer within one competition; countByLoginAndCptId counts by login instead.
     */
    @Select("select count(id) from follow_cpt_sign where custom_id=#{customId} and cpt_id=#{cptId}")
    Integer countByCustomIdAndCptId(@Param("customId") Long customId, @Param("cptId") Long cptId);

    void insert(FollowCptSignTable table);

    @Select("select * from follow_cpt_sign where id=#{id}")
    FollowCptSignTable getById(@Param("id") Long id);

    /**
     * Changes the status of exactly one row by id. updateStatusByLoginsAndCptId does the same for
     * a list of logins.
     */
    @Update("update follow_cpt_sign set `status`=#{status} where id=#{id}")
    void updateStatusById(@Param("id") Long id, @Param("status") Integer status);

    Integer countSearch(FollowCptSignSearchEntity searchEntity);

    List<FollowCptSignTable> listSearch(FollowCptSignSearchEntity searchEntity);

    @Select("select * from follow_cpt_sign where cpt_id=#{cptId} and `status`=#{status}")
    List<FollowCptSignTable> getAllByStatusAndCptId(@Param("cptId") Long cptId, @Param("status") Integer status);

    void updateStatusByLoginsAndCptId(@Param("logins") List<Long> logins, @Param("cptId") Long cptId, @Param("status") Integer status);

    void updateStatusAndRaceStartEquityByLoginsAndCptId(List<FollowCptSignTable> signs);

    /**
     * getHasCloseTradeTables and getHasOpenTradeTables share the same active entity, so one filter
     * feeds both the closed-trade and the open-trade lookups.
     */
    List<FollowCptSignTable> getHasCloseTradeTables(FollowCptSignActiveEntity activeEntity);

    List<FollowCptSignTable> getHasOpenTradeTables(FollowCptSignActiveEntity activeEntity);

    /**
     * Returns a single row; two sign-ups for the same competition and customer make MyBatis throw
     * TooManyResultsException, and none gives null.
     */
    @Select("select * from follow_cpt_sign where cpt_id=#{cptId} and custom_id=#{customId}")
    FollowCptSignTable getByCptIdAndCustomId(@Param("cptId") Long cptId, @Param("customId") Long customId);

    /**
     * This and the next three methods take the same logins list and each return views for one kind
     * of other activity.
     */
    List<FollowCptLoginJoinOtherActivityView> countCustomActivityHundred(@Param("logins") List<Long> logins);

    List<FollowCptLoginJoinOtherActivityView> countCustomActivityHundredAgentVip(@Param("logins") List<Long> logins);

    List<FollowCptLoginJoinOtherActivityView> countCustomActivityHundredAgent(@Param("logins") List<Long> logins);

    List<FollowCptLoginJoinOtherActivityView> countCustomActivityMidyearTenPercentGiveAmount(@Param("logins") List<Long> logins);

    /**
     * Counts a login's sign-ups across all competitions.
     */
    @Select("select count(id) from follow_cpt_sign where login=#{login}")
    Integer countByLogin(@Param("login") Long login);

    /**
     * Only rows whose status equals from change to to; for example, moving from 1 to 2 leaves rows
     * at 0 or 2 unchanged.
     */
    @Update("update follow_cpt_sign set `status`=#{to} where cpt_id=#{cptId} and `status`=#{from} ")
    void updateStatusFromToByCptId(@Param("from") Integer from, @Param("to") Integer to, @Param("cptId") Long cptId);

    @Select("select count(id) from follow_cpt_sign where login=#{login} and cpt_id=#{cptId}")
    Integer countByLoginAndCptId(@Param("login") Long login, @Param("cptId") Long cptId);
}
