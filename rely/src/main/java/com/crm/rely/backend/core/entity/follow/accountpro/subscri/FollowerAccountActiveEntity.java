/*
 * Two Boolean flags, activationStatus and copyCurrentPositions, each null until set.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.subscri;

import lombok.Data;

@Data
public class FollowerAccountActiveEntity {
    private Boolean activationStatus;
    private Boolean copyCurrentPositions;
}
