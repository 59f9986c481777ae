/*
 * Search input with a FollowScopeEnum scope, id and name filters and a time range; page starts
 * null here, unlike in BaseIbReportListEntity.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.servers;

import com.crm.rely.backend.core.entity.base.PageEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.FollowScopeEnum;

import java.util.Date;

import lombok.Data;

@Data
public class FollowServersFollowSearchPageEntity {
    private PageEntity page;
    private FollowScopeEnum scope;
    private Integer id;
    private String name;
    private Date startTime;
    private Date endTime;
}
