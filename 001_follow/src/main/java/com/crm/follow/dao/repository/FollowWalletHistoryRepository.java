/*
 * Repository for follow wallet history rows, declaring no queries beyond those inherited from
 * BaseRepository.
 */
package com.crm.follow.dao.repository;

import com.crm.rely.backend.core.pojo.table.FollowWalletHistoryTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface FollowWalletHistoryRepository extends BaseRepository<FollowWalletHistoryTable> {
}
