/*
 * Lombok @Data bean that holds a single accessToken string.
 */
package com.crm.rely.backend.core.dto.follow.accountpro.authentication;

import lombok.Data;

@Data
public class FollowAuthenticationDto {
    private String accessToken;
}
