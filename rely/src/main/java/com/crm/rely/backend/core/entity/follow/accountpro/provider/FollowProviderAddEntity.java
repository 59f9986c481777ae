/*
 * A nickname with Integer externalLogin, serverId and two configuration ids.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.provider;

import lombok.Data;

@Data
public class FollowProviderAddEntity {
    private String nickname;
    private Integer externalLogin;
    private Integer serverId;
    private Integer providerConfigurationId;
    private Integer clientConfigurationId;
}
