/*
 * Fieldless Lombok @Data type; its generated equals holds for every pair of instances.
 */
package com.crm.rely.backend.core.dto.follow.accountpro.setting;

import lombok.Data;

@Data
public class FollowProfileSettingDto {
}
