/*
 * Extends FollowDealSubscribeTable with agentId and permissionDisplay; callSuper = true keeps the
 * inherited columns in equals and hashCode.
 */
package com.crm.rely.backend.core.pojo.view;

import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FollowDealSubscribeTaskView extends FollowDealSubscribeTable {
    private Long agentId;
    private Integer permissionDisplay;
}
