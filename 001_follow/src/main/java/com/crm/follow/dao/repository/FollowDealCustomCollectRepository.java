/*
 * Reads and checks collect rows that pair a deal id with a customer id. They can be fetched for
 * many deals at once, tested for existence, or listed for a single pair.
 */
package com.crm.follow.dao.repository;

import com.crm.rely.backend.core.pojo.table.FollowDealCustomCollectTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface FollowDealCustomCollectRepository extends BaseRepository<FollowDealCustomCollectTable> {

    List<FollowDealCustomCollectTable> getAllByDealIdInAndCustomId(List<Long> dealIds, Long customId);

    boolean existsByDealIdAndCustomId(Long dealId, Long customId);

    List<FollowDealCustomCollectTable> findAllByDealIdAndCustomId(Long dealId, Long customId);
}
