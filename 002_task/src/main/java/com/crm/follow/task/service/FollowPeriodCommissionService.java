/*
 * Declares a single batch save that takes period commission rows as one list and throws Exception
 * on failure.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.pojo.table.FollowPeriodCommissionTable;

import java.util.List;

/**
 * 跟单返佣周期统计表
 * */
public interface FollowPeriodCommissionService {

    void batchSave(List<FollowPeriodCommissionTable> allTable) throws Exception;
}
