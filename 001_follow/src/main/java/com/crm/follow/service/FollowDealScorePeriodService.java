/*
 * Declares the score-period contract. It lists period types as DTOs, fetches the default period
 * row or one row by id, and runs a paged ranking search that returns daily score DTOs.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDealScoreDailyDto;
import com.crm.rely.backend.core.dto.follow.score.FollowDealScorePeriodTypesDto;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealSearchListEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealScorePeriodTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * Period lookups and ranking search for deal scores.
 */
public interface FollowDealScorePeriodService {

    List<FollowDealScorePeriodTypesDto> getPeriodDto() throws ServiceException;

    FollowDealScorePeriodTable getDefaultPeriodData() throws ServiceException;

    FollowDealScorePeriodTable getDataById(Long id) throws ServiceException;

    /**
     * Unlike the other three methods, this one declares the broad Exception, so callers must
     * handle any checked exception and not only ServiceException.
     */
    BaseResultWithPagerDto<List<FollowDealScoreDailyDto>> searchPeriodRanking(FollowDealSearchListEntity entity) throws Exception;

}
