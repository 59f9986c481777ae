/*
 * Declares signal queries: a paged list, one record looked up through a SingleLongEntity, equity
 * and getPlChart series by id, the refresh date as a String, and a login resolved from an id.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.signal.FollowDealSignalInfoDto;
import com.crm.rely.backend.core.dto.follow.signal.FollowDealSignalListDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.chart.CustomChartDto;
import com.crm.rely.backend.core.entity.follow.signal.FollowDealSignalListEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

public interface FollowDealSignalService {

    BaseResultWithPagerDto<List<FollowDealSignalListDto>> searchList(FollowDealSignalListEntity entity) throws ServiceException;

    /**
     * Takes the id wrapped in SingleLongEntity, unlike the chart methods and getLoginById, which
     * take a bare Long.
     */
    BaseResultDto<FollowDealSignalInfoDto> searchSingle(SingleLongEntity entity) throws ServiceException;

    BaseResultDto<List<CustomChartDto>> getEquityChart(Long id) throws ServiceException;

    BaseResultDto<List<CustomChartDto>> getPlChart(Long id) throws ServiceException;

    BaseResultDto<String> getRefreshDate() throws ServiceException;

    Long getLoginById(Long id) throws ServiceException;
}
