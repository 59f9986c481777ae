/*
 * Fieldless Lombok @Data class: only a no-argument constructor and toString.
 */
package com.crm.rely.backend.core.dto.follow.accountpro.integration;

import lombok.Data;

@Data
public class FollowIntegrationExportAccountDto {
}
