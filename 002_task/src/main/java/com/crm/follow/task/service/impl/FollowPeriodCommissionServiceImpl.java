/*
 * Saves period commission rows in chunks inside a single transaction. A failure in any chunk is
 * logged and rethrown as a ServiceException, so the whole batch is rolled back.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowPeriodCommissionMapper;
import com.crm.follow.task.service.FollowPeriodCommissionService;
import com.crm.follow.task.util.ListSplitUtil;
import com.crm.rely.backend.core.pojo.table.FollowPeriodCommissionTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FollowPeriodCommissionServiceImpl implements FollowPeriodCommissionService {

    private final Logger logger = LoggerFactory.getLogger(FollowPeriodCommissionServiceImpl.class);

    @Autowired
    private FollowPeriodCommissionMapper followPeriodCommissionMapper;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchSave(List<FollowPeriodCommissionTable> tables) throws Exception {
        try {
            // ListSplitUtil decides the chunk size, and each chunk goes to the mapper as one
            // batchSave call.
            List<List<FollowPeriodCommissionTable>> lists = ListSplitUtil.split(tables);
            for (List<FollowPeriodCommissionTable> list : lists) {
                followPeriodCommissionMapper.batchSave(list);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            // Only the message is passed on, so the original stack trace is not attached. The
            // thrown exception rolls back the transaction, which undoes chunks that were already
            // inserted as well.
            throw new ServiceException(e.getMessage());
        }
    }
}
