/*
 * Spring service bean behind FollowWatchlistService. getWatchlist and add both return null
 * whatever entity they receive and touch no repository, so callers get no FollowWatchlistDto or
 * FollowAffectedDto and must treat the result as possibly null.
 */
package com.crm.follow.service.impl;

import com.crm.follow.service.FollowWatchlistService;
import com.crm.rely.backend.core.dto.follow.accountpro.FollowAffectedDto;
import com.crm.rely.backend.core.dto.follow.accountpro.watchlist.FollowWatchlistDto;
import com.crm.rely.backend.core.entity.follow.accountpro.watchlist.FollowWatchlistEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.watchlist.FollowWatchlistUpdateEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FollowWatchlistServiceImpl implements FollowWatchlistService {

    private static final Logger log = LoggerFactory.getLogger(FollowWatchlistServiceImpl.class);

    @Override
    public FollowWatchlistDto getWatchlist(FollowWatchlistEntity followWatchlistEntity) {
        return null;
    }

    @Override
    public FollowAffectedDto add(FollowWatchlistUpdateEntity entity) {
        return null;
    }
}
