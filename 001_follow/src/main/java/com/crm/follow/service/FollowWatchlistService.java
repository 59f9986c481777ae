/*
 * Declares reading a watchlist selected by a FollowWatchlistEntity and adding to it through a
 * FollowWatchlistUpdateEntity. The add reports its outcome through a FollowAffectedDto, and
 * neither method declares a checked exception.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.follow.accountpro.FollowAffectedDto;
import com.crm.rely.backend.core.dto.follow.accountpro.watchlist.FollowWatchlistDto;
import com.crm.rely.backend.core.entity.follow.accountpro.watchlist.FollowWatchlistEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.watchlist.FollowWatchlistUpdateEntity;

/**
 * 功能描述：
 * FollowWatchlistService
 */
public interface FollowWatchlistService {

    FollowWatchlistDto getWatchlist(FollowWatchlistEntity followWatchlistEntity);

    FollowAffectedDto add(FollowWatchlistUpdateEntity oe);
}
