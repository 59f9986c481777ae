/*
 * Declares reads of trading account data: views by login and platform, one at a time or in
 * batches, every account of a customer, a customer's agent stamp, and equity per login.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.entity.account.info.AccountInfoSingleEntity;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;
import java.util.Map;

public interface AccountInfoService {

    /**
     * 批量获取交易账户信息
     *
     * @param entities 用户登录列表入参
     * @return 账号相关属性信息
     */
    List<AccountInfoView> listByLoginAndPlatform(List<AccountInfoSingleEntity> entities) throws Exception;

    /**
     * 获取单个交易账户信息
     *
     * @param entity 登录号及交易系统入参
     * @return 用户账号相关信息
     */
    AccountInfoView mapByLoginAndPlatform(AccountInfoSingleEntity entity) throws Exception;

    List<AccountInfoView> getAllByCustomId(Long customId) throws ServiceException;

    /**
     * Returns the stored custom-login row for the login, while getAccountByLogin returns the
     * account view for the same login.
     */
    CustomLoginTable getByLogin(Long login) throws ServiceException;

    String getAgentStampByCustomId(Long customId) throws ServiceException;

    AccountInfoView getAccountByLogin(Long login) throws ServiceException;

    /**
     * Returns equity keyed by login, so a caller can match each value back to its account without
     * a second pass over the list.
     */
    Map<Long, Float> mapAccountEquity(List<Long> logins) throws ServiceException;

}
