/*
 * Lists a customer's valid logins with account figures, joined to a per-platform account view.
 */
package com.crm.follow.dao.mapper;

import com.crm.rely.backend.core.pojo.view.FollowAccountInfoView;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface FollowAccountMapper {
    /**
     * ${platform} is spliced into the table name, while customId is a bound parameter. The left
     * join leaves deal_login null for a login with no follow_deal row, and repeats a login once
     * per matching row.
     */
    @Select(value = "select account.LOGIN,account.balance,account.equity,cl.group_code `group`," +
            "cl.group_type,cl.type,account.LEVERAGE,account.platform,fd.deal_login,cl.currency from custom_login cl" +
            " inner join account_view_${platform} account on cl.login=account.login" +
            " left join follow_deal fd on cl.login=fd.deal_login " +
            "where custom_id=#{customId} and cl.valid = 1")
    List<FollowAccountInfoView> dropdownList(@Param("customId") Long customId, @Param("platform") String platform);
}
