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

    /**
     * Each Long key maps to one Date, so duplicate keys cannot both survive.
     */
    Map<Long, Date> mapAllValidDealApproveTime() throws Exception;

    List<FollowDealScorePeriodEquityView> findAllEquityByPlatformAndStatus(String brand, Integer status);

    /**
     * Returns a boxed Integer; unboxing a null result throws NullPointerException.
     */
    Integer clearZombies() throws ServiceException;

    void retryDeleteZombies() throws ServiceException;
}
