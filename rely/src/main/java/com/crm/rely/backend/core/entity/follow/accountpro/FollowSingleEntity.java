/*
 * Declares nothing, so Object's identity equals and hashCode apply.
 */
package com.crm.rely.backend.core.entity.follow.accountpro;

public class FollowSingleEntity {
}
