/*
 * Lombok @Data class with no fields, so it has no bean properties.
 */
package com.crm.rely.backend.core.dto.follow.accountpro.reports;

import lombok.Data;

@Data
public class FollowReportsHistoryDailyDto {
}
