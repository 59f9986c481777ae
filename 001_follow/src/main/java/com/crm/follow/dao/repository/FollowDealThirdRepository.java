package com.crm.follow.dao.repository;

import com.crm.rely.backend.core.pojo.table.FollowDealThirdTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface FollowDealThirdRepository extends BaseRepository<FollowDealThirdTable> {

    FollowDealThirdTable findFirstByDealLoginAndDealLoginPlatformAndIsDelete(Long dealLogin, String dealLoginPlatform, Integer isDelete);
}
