/*
 * Empty Lombok @Data class; the generated equals treats all instances as equal.
 */
package com.crm.rely.backend.core.dto.follow.accountpro.trading;

import lombok.Data;

@Data
public class FollowTradingPositionsDto {
}
