/*
 * Lombok view class that adds no fields to FollowCptDailyTable.
 */
package com.crm.rely.backend.core.pojo.view;

import com.crm.rely.backend.core.pojo.table.FollowCptDailyTable;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * callSuper = true makes equals and hashCode defer to FollowCptDailyTable; since this class has no
 * fields of its own, false would make any two instances equal.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FollowCptDailyView extends FollowCptDailyTable {
}
