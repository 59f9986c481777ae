/*
 * Search input holding only paging settings in a PageEntity, with Lombok-generated accessors.
 */
package com.crm.rely.backend.core.entity.follow.cpt;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

@Data
public class FollowCptInfoSearchEntity {
    private PageEntity page;
}
