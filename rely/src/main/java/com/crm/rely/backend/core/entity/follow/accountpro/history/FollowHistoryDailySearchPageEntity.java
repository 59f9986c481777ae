/*
 * Fieldless class without Lombok, so it has no accessors at all.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.history;

public class FollowHistoryDailySearchPageEntity {
}
