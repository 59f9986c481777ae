/*
 * Lombok @Data class declaring nothing, so its generated methods work over no values.
 */
package com.crm.rely.backend.core.dto.follow.accountpro.widgets;

import lombok.Data;

@Data
public class FollowWidgetsPublishOptionsDto {
}
