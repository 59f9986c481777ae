/*
 * Declares operations that send follow-deal subscription records, given as
 * FollowDealSubscribeTable rows, to a third party. Subscriptions are cancelled either from a row
 * or by a system id.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Map;

/**
 * 功能描述：
 * FollowSubscribeService
 */
public interface FollowSubscribeService {
    /**
     * Returns a String-to-Integer map from the add call, and this interface does not fix its keys.
     */
    Map<String, Integer> addFollowDealSubscribeToThird(FollowDealSubscribeTable oe) throws ServiceException;

    void updateFollowDealSubscribeToThird(FollowDealSubscribeTable oe) throws ServiceException;

    void updateFollowDealOfferToThird(FollowDealSubscribeTable oe) throws ServiceException;

    /**
     * 取消订阅mam
     * **/
    Integer unsubscribeFollow(FollowDealSubscribeTable oe) throws ServiceException;

    /**
     * 根据ID取消订阅mam
     * **/
    BaseResultDto<Object> unsubscribeFollowById(Integer systemId)throws Exception;
}
