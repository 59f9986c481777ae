/*
 * Paged search input optionally narrowed by followCustomId and status; no field is validated.
 */
package com.crm.rely.backend.core.entity.follow.deal.subscribe;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

@Data
public class FollowDealSubscribeLoginSearchListEntity {
    private PageEntity page;
    private Long followCustomId;
    private Integer status;
}
