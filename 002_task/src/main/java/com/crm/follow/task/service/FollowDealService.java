/*
 * Declares operations over follow-deal accounts: listing account info, mapping Long keys to
 * approval dates, and filtering period equity views by a platform string and an Integer status. It
 * also covers zombie clearing in two forms, one returning an Integer count and one returning
 * nothing.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.core.pojo.view.FollowDealScorePeriodEquityView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 跟单账户资料表
 * */
public interface FollowDealService {

    List<AccountInfoView> findAllDealAccountInfo() throws Exception;

    Map<Long, Date> mapAllValidDealApproveTime() throws Exception;

    List<FollowDealScorePeriodEquityView> findAllEquityByPlatformAndStatus(String platform, Integer status);

    /**
     * Returns an Integer result, unlike retryDeleteZombies, so callers that need a count must use
     * this method.
     */
    Integer clearZombies() throws ServiceException;

    void retryDeleteZombies() throws ServiceException;
}
