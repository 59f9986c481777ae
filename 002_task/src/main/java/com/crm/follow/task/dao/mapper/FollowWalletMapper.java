/*
 * Loads wallets for a list of custom ids, then batch saves new ones and batch updates existing
 * ones.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.FollowWalletTable;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface FollowWalletMapper {
    List<FollowWalletTable> findAllByCustomIdIn(List<Long> customIds);

    void batchSave(List<FollowWalletTable> walletList);

    void batchUpdate(List<FollowWalletTable> walletList);
}
