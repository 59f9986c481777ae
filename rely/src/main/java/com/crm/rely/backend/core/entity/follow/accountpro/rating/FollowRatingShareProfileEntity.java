/*
 * No fields or methods, so it behaves exactly as Object.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.rating;

public class FollowRatingShareProfileEntity {
}
