/*
 * Fieldless Lombok @Data type, so no getters or setters exist on it.
 */
package com.crm.rely.backend.core.dto.follow.accountpro.version;

import lombok.Data;

@Data
public class FollowVersionDto {
}
