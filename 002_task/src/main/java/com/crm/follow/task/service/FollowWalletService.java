/*
 * Declares one batch save for wallet rows; unlike FollowPeriodCommissionService.batchSave, it
 * declares no checked exception.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.pojo.table.FollowWalletTable;

import java.util.List;

/**
 * 次周期跟单未计费订单待返还钱包记录表
 * */
public interface FollowWalletService {

    void batchSave(List<FollowWalletTable> allTable);
}
