/*
 * Queries follow_deal_subscribe rows, which link a follow login to a provider's deal login. The
 * exists methods take a status list, which FollowDealSubscribeServiceImpl passes as its live
 * statuses. They test by deal login, by follow login or by both, and each side is either one login
 * or a list. findAllByFollowLoginAndStatus lists the rows of one follow login in one status.
 */
package com.crm.follow.dao.repository;

import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface FollowDealSubscribeRepository extends BaseRepository<FollowDealSubscribeTable> {

    FollowDealSubscribeTable getFirstById(Long id);

    List<FollowDealSubscribeTable> findAllByIdIn(List<Long> ids);

    List<FollowDealSubscribeTable> findAllByFollowLoginAndStatus(Long followLogin, Integer status);

    boolean existsByDealLoginAndFollowLoginAndStatusIn(Long dealLogin, Long followLogin, List<Integer> status);

    boolean existsByDealLoginAndStatusIn(Long dealLogin, List<Integer> status);

    boolean existsByFollowLoginAndStatusIn(Long followLogin, List<Integer> status);

    boolean existsByFollowLoginInAndStatusIn(List<Long> followLogins, List<Integer> status);

    boolean existsByDealLoginAndFollowLoginInAndStatusIn(Long dealLogin, List<Long> followLogins, List<Integer> status);

    boolean existsByDealLoginInAndStatusIn(List<Long> dealLogins, List<Integer> status);
}
