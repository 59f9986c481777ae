/*
 * Repository for FollowEquityRecordTable rows, declaring nothing beyond what BaseRepository
 * supplies for that type.
 */
package com.crm.follow.task.dao.repository;

import com.crm.rely.backend.core.pojo.table.FollowEquityRecordTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface FollowEquityRecordRepository extends BaseRepository<FollowEquityRecordTable> {
}
