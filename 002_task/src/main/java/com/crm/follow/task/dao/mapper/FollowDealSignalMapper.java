/*
 * Gathers source data for signal rows from several inputs: trade history between two dates,
 * positions and accounts per platform, subscriptions and follow orders. It saves, updates, lists
 * and deletes follow_deal_signal rows. getAllFollowDealInfo supplies each deal's login and
 * platform, which matches the login and platform arguments the per-platform reads take.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.FollowDealSignalTable;
import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;
import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.core.pojo.view.FollowDealSignalTradeView;
import com.crm.rely.backend.core.pojo.view.FollowOrderRecordSignalView;
import com.crm.rely.backend.core.pojo.view.TradePositionView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface FollowDealSignalMapper {
    List<FollowDealSignalTradeView> getTradeHistoryByDate(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("platform") String platform);

    List<TradePositionView> getPositions(@Param("platform") String platform);

    List<TradeDwTable> getDwByDate(@Param("startDate") Date startDate, @Param("endDate") Date endDate);

    List<AccountInfoView> getAccounts(@Param("platform") String platform);

    /**
     * Returns a single view, so MyBatis throws if the statement yields more than one row and
     * returns null if it yields none.
     */
    AccountInfoView getEquityByLoginAndPlatform(@Param("login") Long login, @Param("platform") String platform);

    List<FollowDealSubscribeTable> getSubscribes();

    List<FollowOrderRecordSignalView> getFollowOrders(@Param("startDate") Date startDate, @Param("endDate") Date endDate);

    /**
     * batchSave and batchUpdate both bind their list under the name list.
     */
    void batchSave(@Param("list") List<FollowDealSignalTable> list);

    /**
     * Returns the number of rows deleted, which is 0 when no row has that id.
     */
    @Delete("DELETE FROM follow_deal_signal WHERE id = #{id}")
    int deleteById(@Param("id") Long id);

    /**
     * Loads the whole table with no filter or limit.
     */
    @Select("select * from follow_deal_signal")
    List<FollowDealSignalTable> findAll();

    void batchUpdate(@Param("list") List<FollowDealSignalTable> list);

    /**
     * Status 2 is fixed in the SQL, and only deal_login and deal_platform are filled in the
     * returned rows.
     */
    @Select("select deal_login,deal_platform from follow_deal where `status`=2")
    List<FollowDealTable> getAllFollowDealInfo();
}
