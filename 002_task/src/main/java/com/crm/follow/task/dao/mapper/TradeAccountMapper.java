/*
 * Looks up one account's info by login on a given platform.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.view.AccountInfoView;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * Returns a single view: no match gives null, and several matches make MyBatis throw.
 */
@Component
public interface TradeAccountMapper {
    /**
     * 查询账户信息
     *
     * @param login
     * @param platform
     * @return
     */
    AccountInfoView findByLoginAndPlatform(@Param("login") Long login, @Param("platform") String platform);
}
