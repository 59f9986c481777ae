/*
 * Paged report search input optionally narrowed by customId; Lombok generates the accessors.
 */
package com.crm.rely.backend.core.entity.follow.report;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

@Data
public class FollowCommissionReportEntity {
    private PageEntity page;
    private Long customId;
}
