/*
 * Repository for FollowDealScorePeriodTable rows, declaring nothing beyond what BaseRepository
 * already supplies for that type.
 */
package com.crm.follow.task.dao.repository;

import com.crm.rely.backend.core.pojo.table.FollowDealScorePeriodTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface FollowDealScorePeriodRepository extends BaseRepository<FollowDealScorePeriodTable> {
}
