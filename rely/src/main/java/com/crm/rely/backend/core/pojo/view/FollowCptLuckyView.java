/*
 * Adds nothing to FollowCptLuckyTable; callSuper = true makes equals and hashCode compare the
 * inherited fields too.
 */
package com.crm.rely.backend.core.pojo.view;

import com.crm.rely.backend.core.pojo.table.FollowCptLuckyTable;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FollowCptLuckyView extends FollowCptLuckyTable {
}
