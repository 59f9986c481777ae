/*
 * Declares a single insert of a wallet history entry, which returns nothing and reports failure
 * through ServiceException.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.entity.follow.wallet.history.FollowWalletHistoryAddEntity;
import com.crm.rely.backend.exception.ServiceException;

public interface FollowWalletHistoryService {
    /**
     * 新增钱包交易记录
     *
     * @param oe: 钱包交易记录
     * @return void
     */
    void add(FollowWalletHistoryAddEntity oe) throws ServiceException;
}
