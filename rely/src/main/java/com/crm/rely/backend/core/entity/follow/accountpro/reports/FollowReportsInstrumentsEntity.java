/*
 * Empty type; instances hold no values.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.reports;

public class FollowReportsInstrumentsEntity {
}
