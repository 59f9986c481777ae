/*
 * Paged search input with Lombok-generated accessors; neither field carries a validation
 * constraint.
 */
package com.crm.rely.backend.core.entity.follow.cpt;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

@Data
public class FollowCptLuckySearchEntity {
    private PageEntity page;
    // optional filter: one competition
    private Long cptId;
}
