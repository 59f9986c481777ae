/*
 * Declares no fields; Lombok's equals makes any two instances equal.
 */
package com.crm.rely.backend.core.dto.follow.accountpro.rules;

import lombok.Data;

@Data
public class FollowRulesDto {
}
