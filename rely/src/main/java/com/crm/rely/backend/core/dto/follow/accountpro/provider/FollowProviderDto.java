/*
 * Lombok @Data bean that carries only an Integer id.
 */
package com.crm.rely.backend.core.dto.follow.accountpro.provider;

import lombok.Data;

@Data
public class FollowProviderDto {
    private Integer id;
}
