/*
 * Strings for type, fundsType, direction and minVolumeHandling, with a BigDecimal riskRatio.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.subscri;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class FollowStrategyEntity {
    private String type;
    private String fundsType;
    private String direction;
    private BigDecimal riskRatio;
    private String minVolumeHandling;
}
