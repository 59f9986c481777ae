/*
 * Declares one write that persists a list of agent balance record rows in a single call.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.pojo.table.AgentBalanceRecordTable;

import java.util.List;

public interface AgentBalanceRecordService {

    void saveRecords(List<AgentBalanceRecordTable> agentBalanceRecordTables);

}
