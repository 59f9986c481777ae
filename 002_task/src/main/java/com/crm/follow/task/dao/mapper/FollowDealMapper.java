/*
 * Reads follow_deal rows for scheduled tasks: a count by custom id, rows filtered by status, and a
 * join of each deal login against a per-platform account view that supplies EQUITY and BALANCE.
 * The status-filtered queries select only a few columns, so the FollowDealTable objects they
 * return carry just those fields and leave the rest at their defaults.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.core.pojo.view.FollowDealScorePeriodEquityView;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

/**
 * Statements with ${platform} paste the value into the table name as text, so it must match an
 * existing account_view_ suffix.
 */
@Component
@Mapper
public interface FollowDealMapper {
    List<FollowDealTable> findAll();

    FollowDealTable findByDealLogin(Long dealLogin);

    /**
     * count(id) yields 0, not null, when no deal has the given custom id.
     */
    @Select("select count(id) from follow_deal where deal_custom_id=#{dealCustomId}")
    Integer countByDealCustomId(@Param("dealCustomId") Long dealCustomId);

    /**
     * 操盘账户信息
     */
    @Select("select account.login,account.EQUITY,account.BALANCE from follow_deal fd inner join account_view_${platform} account on fd.deal_login = account.login")
    List<AccountInfoView> findAccountInfo(@Param("platform") String platform);

    /**
     * 获取所有操盘账户的操作时间和账户信息
     *
     * @param status 操盘状态
     * @return
     */
    @Select("select deal_login,approve_time,deal_platform,history_time,equity from follow_deal where `status`=#{status}")
    List<FollowDealTable> findAllDealApproveInfoByStatus(@Param("status") Integer status);

    /**
     * 查询所有股本信息
     *
     * @param platform
     * @param status
     * @return
     */
    List<FollowDealScorePeriodEquityView> findAllEquityByPlatformAndStatus(@Param("platform") String platform,
                                                                           @Param("status") Integer status);

    /**
     * Only id and deal_login are selected, so every other field of the returned rows stays unset.
     */
    @Select("select id,deal_login from follow_deal where `status`=#{status}")
    List<FollowDealTable> findAllByStatus(@Param("status") Integer status);
}
