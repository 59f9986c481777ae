package com.crm.follow.task.service;

import com.crm.rely.backend.core.pojo.table.AgentBalanceRecordTable;

import java.util.List;

public interface AgentBalanceRecordService {

    /**
     * Persists all the given agent balance records in one call.
     */
    void saveRecords(List<AgentBalanceRecordTable> agentBalanceRecordTables);

}
