/*
 * Reads a single follow wallet row, either by its own id or by the customer id stored on it.
 */
package com.crm.follow.dao.repository;

import com.crm.rely.backend.core.pojo.table.FollowWalletTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface FollowWalletRepository extends BaseRepository<FollowWalletTable> {

    FollowWalletTable getFirstById(Long id);

    FollowWalletTable findFirstById(Long id);

    FollowWalletTable findFirstByCustomId(Long customId);
}
