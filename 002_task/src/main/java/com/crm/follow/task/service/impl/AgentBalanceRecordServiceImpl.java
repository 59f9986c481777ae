/*
 * Saves agent balance records in one transaction. ListSplitUtil splits the list into chunks, and
 * each chunk is batch-inserted in turn.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.AgentBalanceRecordMapper;
import com.crm.follow.task.service.AgentBalanceRecordService;
import com.crm.follow.task.util.ListSplitUtil;
import com.crm.rely.backend.core.pojo.table.AgentBalanceRecordTable;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 代理佣金记录
 */
@Service
public class AgentBalanceRecordServiceImpl implements AgentBalanceRecordService {
    @Autowired
    private AgentBalanceRecordMapper agentBalanceRecordMapper;

    /**
     * rollbackFor covers checked exceptions too, so a failure in any chunk undoes the chunks
     * already inserted.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void saveRecords(List<AgentBalanceRecordTable> tables) {
        // A null or empty list returns without touching the database.
        if (CollectionUtils.isEmpty(tables)) {
            return;
        }
        List<List<AgentBalanceRecordTable>> lists = ListSplitUtil.split(tables);
        for (List<AgentBalanceRecordTable> list : lists) {
            agentBalanceRecordMapper.batchSave(list);
        }
    }
}
