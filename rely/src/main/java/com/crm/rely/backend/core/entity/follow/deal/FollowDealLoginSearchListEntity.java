/*
 * Paged search input optionally narrowed by a customId; Lombok generates its accessors.
 */
package com.crm.rely.backend.core.entity.follow.deal;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

@Data
public class FollowDealLoginSearchListEntity {
    private PageEntity page;
    private Long customId;
}
