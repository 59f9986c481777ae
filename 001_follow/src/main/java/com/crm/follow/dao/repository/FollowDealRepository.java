/*
 * Reads follow_deal rows by id, by a list of ids, by recommend or top flag, or by deal login with
 * status and introduce-show. The exists check tells whether a login already has a deal in any of
 * the listed statuses.
 */
package com.crm.follow.dao.repository;

import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface FollowDealRepository extends BaseRepository<FollowDealTable> {

    FollowDealTable getFirstById(Long id);

    FollowDealTable findFirstById(Long id);

    List<FollowDealTable> findAllByIdIn(List<Long> ids);

    boolean existsByDealLoginAndStatusIn(Long dealLogin, List<Integer> status);

    List<FollowDealTable> findAllByRecommendOrTop(Integer recommend, Integer top);

    FollowDealTable getFirstByDealLoginAndStatusAndIntroduceShow(Long dealLogin, Integer status, Integer introduceShow);
}
