/*
 * Empty class with no members, so any instance of it carries no data.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.widgets;

public class FollowWidgetsCopyAddEntity {
}
