/*
 * Search input holding only paging settings, with Lombok accessors.
 */
package com.crm.rely.backend.core.entity.follow.wallet;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

@Data
public class FollowWalletSearchEntity {
    private PageEntity page;
}
