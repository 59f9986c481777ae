/*
 * Lombok @Data bean that carries only an Integer id.
 */
package com.crm.rely.backend.core.dto.follow.accountpro;

import lombok.Data;

@Data
public class FollowAffectedDto {
    private Integer id;
}
