/*
 * Declares no fields; Lombok's equals makes any two instances equal.
 */
package com.crm.rely.backend.core.dto.follow.accountpro.imports;

import lombok.Data;

@Data
public class FollowImportDto {
}
