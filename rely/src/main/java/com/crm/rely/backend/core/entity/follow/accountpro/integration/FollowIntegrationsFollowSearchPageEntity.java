/*
 * Fieldless plain class with no Lombok-generated methods.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.integration;

public class FollowIntegrationsFollowSearchPageEntity {
}
