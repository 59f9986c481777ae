/*
 * Lombok @Data class with no fields, so every instance is interchangeable under equals.
 */
package com.crm.rely.backend.core.dto.follow.accountpro.watchlist;

import lombok.Data;

@Data
public class FollowWatchlistDto {
}
