/*
 * Repository for FollowDailyTable rows, declaring nothing beyond what BaseRepository supplies for
 * that type.
 */
package com.crm.follow.task.dao.repository;

import com.crm.rely.backend.core.pojo.table.FollowDailyTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface FollowDailyRepository extends BaseRepository<FollowDailyTable> {
}
