/*
 * Declares read-only queries over three kinds of trading records: operations, deals and positions.
 * Each kind has a paged list and a single-record lookup keyed by a FollowSingleEntity, and
 * positions also have a public list variant.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.accountpro.trading.FollowTradingDealsDto;
import com.crm.rely.backend.core.dto.follow.accountpro.trading.FollowTradingOperationDto;
import com.crm.rely.backend.core.dto.follow.accountpro.trading.FollowTradingPositionsDto;
import com.crm.rely.backend.core.dto.follow.accountpro.trading.FollowTradingPositionsPublicDto;
import com.crm.rely.backend.core.entity.follow.accountpro.FollowSingleEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.trading.FollowTradingDealsSearchEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.trading.FollowTradingOperationFollowSearchPageEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.trading.FollowTradingTradingPositionsFollowSearchPageEntity;

/**
 * 功能描述：
 * FollowTradingService
 */
public interface FollowTradingService {

    /**
     * Returns one page of operations matching the search-page entity.
     */
    ResultWithPagerDto<FollowTradingOperationDto>
        getFollowTradingOperationList(FollowTradingOperationFollowSearchPageEntity oe);

    FollowTradingOperationDto getTradingOperation(FollowSingleEntity oe);

    /**
     * Unlike the other list methods, takes a plain search entity rather than a search-page entity,
     * though it still returns a paged result.
     */
    ResultWithPagerDto<FollowTradingDealsDto> getFollowTradingDealsList(FollowTradingDealsSearchEntity oe);

    FollowTradingDealsDto getTradingDeals(FollowSingleEntity oe);

    ResultWithPagerDto<FollowTradingPositionsDto>
        getFollowTradingPositionsList(FollowTradingTradingPositionsFollowSearchPageEntity oe);

    FollowTradingPositionsDto getTradingPositions(FollowSingleEntity oe);

    /**
     * Shares the search-page entity type with getFollowTradingPositionsList but returns
     * FollowTradingPositionsPublicDto rows instead.
     */
    ResultWithPagerDto<FollowTradingPositionsPublicDto>
        getFollowTradingPositionsPublicList(FollowTradingTradingPositionsFollowSearchPageEntity oe);
}
