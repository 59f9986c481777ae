/*
 * Extends FollowOrderRecordTable with followGroupType; callSuper = true puts the inherited fields
 * in equals and hashCode.
 */
package com.crm.rely.backend.core.pojo.view;

import com.crm.rely.backend.core.pojo.table.FollowOrderRecordTable;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FollowOrderRecordSignalView extends FollowOrderRecordTable {
    private Long followGroupType;
}
