/*
 * Declares no members and no Lombok annotations.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.rules;

public class FollowRulesAddEntity {
}
