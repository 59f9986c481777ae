/*
 * Empty class with no fields or methods, so an instance carries no data at all.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.trading;

public class FollowTradingOperationFollowSearchPageEntity {
}
