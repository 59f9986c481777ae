/*
 * Manages collect rows that pair deals with a customer. One method turns a list of deal ids and a
 * customer id into a set of ids; add and delete take request entities. All three can throw
 * ServiceException.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.entity.follow.deal.custom.collect.FollowDealCustomCollectAddEntity;
import com.crm.rely.backend.core.entity.follow.deal.custom.collect.FollowDealCustomCollectDeleteEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;
import java.util.Set;

public interface FollowDealCustomCollectService {

    Set<Long> getAllByDealIdInAndCustomId(List<Long> dealIds, Long customId) throws ServiceException;

    void add(FollowDealCustomCollectAddEntity entity) throws ServiceException;

    void delete(FollowDealCustomCollectDeleteEntity entity) throws ServiceException;
}
