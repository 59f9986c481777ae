/*
 * No fields or methods; equality is by identity.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.setting;

public class FollowHomePageSettingUpdateEntity {
}
