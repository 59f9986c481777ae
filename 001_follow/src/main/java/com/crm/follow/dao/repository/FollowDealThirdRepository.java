package com.crm.follow.dao.repository;

import com.crm.rely.backend.core.pojo.table.FollowDealThirdTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface FollowDealThirdRepository extends BaseRepository<FollowDealThirdTable> {

    /** In a transaction of its own, so a failed save leaves the caller's transaction able to commit. */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    <S extends FollowDealThirdTable> S save(S entity);

    FollowDealThirdTable findFirstByDealLoginAndDealLoginPlatformAndIsDelete(Long dealLogin, String dealLoginPlatform, Integer isDelete);
}
