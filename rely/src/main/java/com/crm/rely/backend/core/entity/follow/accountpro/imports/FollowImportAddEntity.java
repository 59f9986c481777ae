/*
 * No members; each instance equals only itself under Object.equals.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.imports;

public class FollowImportAddEntity {
}
