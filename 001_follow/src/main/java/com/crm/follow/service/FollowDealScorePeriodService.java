package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDealScoreDailyDto;
import com.crm.rely.backend.core.dto.follow.score.FollowDealScorePeriodTypesDto;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealSearchListEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealScorePeriodTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * Period lookups and ranking search for deal scores. Every method declares a checked exception
 * that callers must handle.
 */
public interface FollowDealScorePeriodService {

    List<FollowDealScorePeriodTypesDto> getPeriodDto() throws ServiceException;

    FollowDealScorePeriodTable getDefaultPeriodData() throws ServiceException;

    FollowDealScorePeriodTable getDataById(Long id) throws ServiceException;

    /**
     * Unlike its siblings this declares the broad checked Exception, so callers must catch or
     * rethrow Exception and not just ServiceException.
     */
    BaseResultWithPagerDto<List<FollowDealScoreDailyDto>> searchPeriodRanking(FollowDealSearchListEntity entity) throws Exception;

}
