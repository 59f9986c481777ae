/*
 * Paged search filter with ids for both sides of a subscription, each given as login, customId and
 * cId, with dealId on the deal side, plus followPlatform and a stamp string; none are validated.
 */
package com.crm.rely.backend.core.entity.follow.deal.subscribe;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

@Data
public class FollowDealSubscribeSearchListEntity {
    private PageEntity page;
    private Long dealId;
    private Long dealLogin;
    private Long dealCustomId;
    private Long dealCId;
    private Long followLogin;
    private Long followCustomId;
    private Long followCId;
    private String followPlatform;
    private String stamp;
}
