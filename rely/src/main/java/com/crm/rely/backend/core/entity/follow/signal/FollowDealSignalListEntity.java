/*
 * Paged list input holding sort settings twice, as Integer codes orderColumn and orderType and as
 * name strings, plus customAgentId and permissionDisplay filters.
 */
package com.crm.rely.backend.core.entity.follow.signal;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

@Data
public class FollowDealSignalListEntity {
    private PageEntity page;
    private Integer orderColumn;
    private String orderColumnName;
    private Integer orderType;
    private String orderTypeName;
    private Long customAgentId;
    private Integer permissionDisplay;
}
