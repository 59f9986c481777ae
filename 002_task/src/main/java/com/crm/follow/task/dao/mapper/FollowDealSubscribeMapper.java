package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;
import com.crm.rely.backend.core.pojo.view.FollowDealSubscribeCommissionView;
import com.crm.rely.backend.core.pojo.view.FollowDealSubscribeSummaryView;
import com.crm.rely.backend.core.pojo.view.FollowDealSubscribeTaskView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.springframework.stereotype.Component;

/**
 * Rows with a null end_time fail every end_time comparison here, so only the two
 * findAll...ByStatus queries return them. Clear 0 or null means not cleared; findAllUnClear tests
 * both. Expiry uses end_time < date, so a subscription ending exactly at date is not yet expired,
 * and the inner join drops subscriptions without a matching follow_deal row.
 * batchUpdateExpireClearByDateLt only changes expired subscriptions with no follow_order_record.
 * The period count takes overlap with [startDate, endDate): for 10 to 20, one ending at 10 counts,
 * one starting at 20 does not.
 */
@Component
@Mapper
public interface FollowDealSubscribeMapper {
    /**
     * Uses >=, so a subscription ending exactly at date is included.
     */
    @Select("select * from follow_deal_subscribe where end_time >= #{date}")
    List<FollowDealSubscribeTable> findAllByEndTimeGt(@Param("date") Date date);

    /**
     * Range is (startDate, endDate], so back-to-back windows count each subscription once.
     */
    @Select("select * from follow_deal_subscribe where end_time > #{startDate} and end_time <= #{endDate}")
    List<FollowDealSubscribeTable> findAllByEndTimeBetween(@Param("startDate") Date startDate, @Param("endDate") Date endDate);

    /**
     * 根据清算状态和时间查询数据
     *
     * @param clear
     * @param date
     * @return
     */
    @Select("select fds.*,fd.agent_id,fd.permission_display from follow_deal_subscribe fds inner join follow_deal fd on fds.deal_id = fd.id where fds.clear=#{clear} and fds.end_time < #{date}")
    List<FollowDealSubscribeTaskView> findAllByClear(@Param("clear") Integer clear, @Param("date") Date date);

    /**
     * 查询未清算的过期订阅关系,包括未生成订阅关系的
     *
     * @param date
     * @return
     */
    @Select("select fds.*,fd.agent_id,fd.permission_display from follow_deal_subscribe fds inner join follow_deal fd on fds.deal_id = fd.id where (fds.clear=0 or fds.clear is null) and fds.end_time < #{date}")
    List<FollowDealSubscribeTaskView> findAllUnClear(@Param("date") Date date);

    /**
     * 批量更新清算状态
     *
     * @param subscribes
     */
    void batchUpdateClear(List<FollowDealSubscribeTable> subscribes);

    /**
     * 批量清算过期订阅关系
     */
    @Update("update follow_deal_subscribe fds \n" +
            "left join follow_order_record fr on fds.id = fr.subscribe_id \n" +
            "set fds.clear = #{clear}\n" +
            "where fds.end_time < #{date} and fr.id is null")
    void batchUpdateExpireClearByDateLt(@Param("clear") Integer clear, @Param("date") Date date);

    /**
     * 操盘账户是否关注
     *
     * @param dealLogin
     * @return
     */
    @Select("select count(1) from follow_deal_subscribe where deal_login=#{dealLogin}")
    Integer countByDealLogin(@Param("dealLogin") Long dealLogin);

    /**
     * A null clear returns 0, since = NULL never matches.
     */
    @Select("select count(1) from follow_deal_subscribe where deal_login=#{dealLogin} and clear=#{clear}")
    Integer countByDealLoginAndClear(@Param("dealLogin") Long dealLogin, @Param("clear") Integer clear);

    List<Integer> countSummary(BaseIbReportListEntity entity);

    FollowDealSubscribeSummaryView sumSummary(BaseIbReportListEntity entity);

    List<FollowDealSubscribeSummaryView> listSummary(BaseIbReportListEntity entity);

    @Select("select count(1) from follow_deal_subscribe where deal_custom_id=#{dealCustomId}")
    Integer countByDealCustomId(@Param("dealCustomId") Long dealCustomId);

    /**
     * 获取有效关注关系数量
     * 以当前时间与到期时间对比
     */
    @Select("select count(id) from follow_deal_subscribe where deal_login=#{dealLogin} and end_time>= #{date}")
    Integer countByDealLoginAndEndTimeGt(@Param("dealLogin") Long dealLogin, @Param("date") Date date);

    /**
     * 获取有效关注关系数量
     * 以历史交易时间与操盘账户关注 开始关注时间 到期取消关注两者之和的时间段内为有效
     * startDate为操盘账户关注账户的开始时间
     * endDate为操盘账户取消关注账户的时间
     */
    @Select("select count(id) from follow_deal_subscribe where deal_login=#{dealLogin} and end_time>= #{startDate} and start_time < #{endDate}")
    Integer countByDealLoginAndEndTimeGtAndStartTimeLt(@Param("dealLogin") Long dealLogin, @Param("startDate") Date startDate, @Param("endDate") Date endDate);

    List<FollowDealSubscribeCommissionView> findByIds(@Param("ids") List<Long> ids);

    FollowDealSubscribeCommissionView findById(@Param("id") Long id);

    void batchUpdateEquity(List<FollowDealSubscribeTable> subscribes);

    /**
     * Returns only rows whose end_time is still null.
     */
    @Select("select * from follow_deal_subscribe where `status`=#{status} and end_time is null")
    List<FollowDealSubscribeTable> findAllByStatus(@Param("status") Integer status);

    /**
     * A null endTime sets end_time back to null, which returns the row to findAllByStatus results.
     */
    @Update("update follow_deal_subscribe set end_time = #{endTime} where id=#{id}")
    void updateEndTimeById(@Param("id") Long id, @Param("endTime") Date endTime);

    /**
     * The single table object supplies id, calcStartTime and calcEndTime by property name; both
     * columns are written, so a null overwrites the stored value.
     */
    @Update("update follow_deal_subscribe set calc_start_time = #{calcStartTime},calc_end_time = #{calcEndTime} where id = #{id}")
    void updateCalcTimeById(FollowDealSubscribeTable table);

    /**
     * 还有未平仓的
     */
    @Select("SELECT count(id) from follow_order_record where deal_login=#{dealLogin} and follow_login=#{followLogin} and follow_profit is null and trade_status!=3")
    Integer countUnClosedTicket(@Param("followLogin") Long followLogin, @Param("dealLogin") Long dealLogin);

    @Select("select * from follow_deal_subscribe where id = #{id}")
    FollowDealSubscribeTable getById(@Param("id") Long id);

    /**
     * Same filter as findAllByStatus, but only id and follow_login are filled.
     */
    @Select("select id,follow_login from follow_deal_subscribe where `status`=#{status} and end_time is null")
    List<FollowDealSubscribeTable> findAllFollowLoginByStatus(@Param("status") Integer status);

    /**
     * 查询指定操盘账户的所有关注的 未结束的订阅关系
     *
     * @param dealLogins
     * @param status
     * @return
     */
    List<FollowDealSubscribeTable> findAllByDealLoginsAndStatus(@Param("dealLogins") List<Long> dealLogins, @Param("status") Integer status);

    /**
     * 根据操盘id列表和状态查询所有关注数据
     *
     * @param dealIds
     * @param status
     * @return
     */
    List<FollowDealSubscribeTable> findAllByDealIdsAndStatus(@Param("dealIds") List<Long> dealIds, @Param("status") Integer status);

    /**
     * 查询指定操盘账户的所有关注的 未结束的订阅关系 数量
     *
     * @param dealLogins
     * @param status
     * @return
     */
    Integer countByDealLoginsAndStatus(@Param("dealLogins") List<Long> dealLogins, @Param("status") Integer status);

    /**
     * 根据操盘id和状态查询关注数量
     *
     * @param dealIds
     * @param status
     * @return
     */
    Integer countByDealIdsAndStatus(@Param("dealIds") List<Long> dealIds, @Param("status") Integer status);
}
