/*
 * Declares one MyBatis write, batchSave, which stores a whole list of agent balance record rows in
 * a single call.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.AgentBalanceRecordTable;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface AgentBalanceRecordMapper {
    void batchSave(List<AgentBalanceRecordTable> tables);
}
