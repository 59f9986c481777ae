/*
 * Empty class declaring no fields or methods; an instance holds no state.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.watchlist;

public class FollowWatchlistUpdateEntity {
}
