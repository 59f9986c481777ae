/*
 * Registers the FollowTradingService implementation as a Spring bean. Each list and single-item
 * lookup for trading operations, deals and positions returns null without reading its argument.
 */
package com.crm.follow.service.impl;

import com.crm.follow.service.FollowTradingService;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.accountpro.trading.FollowTradingDealsDto;
import com.crm.rely.backend.core.dto.follow.accountpro.trading.FollowTradingOperationDto;
import com.crm.rely.backend.core.dto.follow.accountpro.trading.FollowTradingPositionsDto;
import com.crm.rely.backend.core.dto.follow.accountpro.trading.FollowTradingPositionsPublicDto;
import com.crm.rely.backend.core.entity.follow.accountpro.FollowSingleEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.trading.FollowTradingDealsSearchEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.trading.FollowTradingOperationFollowSearchPageEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.trading.FollowTradingTradingPositionsFollowSearchPageEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FollowTradingServiceImpl implements FollowTradingService {

    /**
     * The logger is not used by any method in this class.
     */
    private static final Logger log = LoggerFactory.getLogger(FollowTradingServiceImpl.class);

    @Override
    public ResultWithPagerDto<FollowTradingOperationDto> getFollowTradingOperationList(FollowTradingOperationFollowSearchPageEntity followTradingOperationFollowSearchPageEntity) {
        // Callers of the paged operation list receive null rather than an empty page.
        return null;
    }

    @Override
    public FollowTradingOperationDto getTradingOperation(FollowSingleEntity followSingleEntity) {
        // The single-item entity is not read, and null is returned for any input.
        return null;
    }

    @Override
    public ResultWithPagerDto<FollowTradingDealsDto> getFollowTradingDealsList(FollowTradingDealsSearchEntity followTradingDealsSearchEntity) {
        // The deals search entity is not read, and callers receive null, not a pager result.
        return null;
    }

    @Override
    public FollowTradingDealsDto getTradingDeals(FollowSingleEntity followSingleEntity) {
        // Returns null for any single deal lookup.
        return null;
    }

    @Override
    public ResultWithPagerDto<FollowTradingPositionsDto> getFollowTradingPositionsList(FollowTradingTradingPositionsFollowSearchPageEntity followTradingTradingPositionsFollowSearchPageEntity) {
        // Callers of the paged positions list receive null, so they must check for it before
        // reading items or paging.
        return null;
    }

    @Override
    public FollowTradingPositionsDto getTradingPositions(FollowSingleEntity followSingleEntity) {
        // Returns null for any single position lookup.
        return null;
    }

    @Override
    public ResultWithPagerDto<FollowTradingPositionsPublicDto> getFollowTradingPositionsPublicList(FollowTradingTradingPositionsFollowSearchPageEntity followTradingTradingPositionsFollowSearchPageEntity) {
        // The public positions list also returns null, whatever search entity is passed.
        return null;
    }

}
