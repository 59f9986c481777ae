/*
 * Declares the account scoring contract. One method returns period equity views and the other
 * accepts a new equity entity. Both report failure through ServiceException.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.entity.follow.score.FollowDealScoreEquityEntity;
import com.crm.rely.backend.core.pojo.view.FollowDealScorePeriodEquityView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * 跟单账户净值计算记录表
 * */
public interface FollowDealScoreService {

    List<FollowDealScorePeriodEquityView> findAllValidDealEquity() throws ServiceException;

    void dealNewFollowDealEquity(FollowDealScoreEquityEntity entity) throws ServiceException;
}
