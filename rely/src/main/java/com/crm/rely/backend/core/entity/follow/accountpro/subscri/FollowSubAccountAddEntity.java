/*
 * Six Integer ids: externalLogin, providerId, two configuration ids, offerId and serverId.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.subscri;

import lombok.Data;

@Data
public class FollowSubAccountAddEntity {
    private Integer externalLogin;
    private Integer providerId;
    private Integer followerConfigurationId;
    private Integer clientConfigurationId;
    private Integer offerId;
    private Integer serverId;
}
