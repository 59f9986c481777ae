/*
 * Pairs an interval String with an Integer fee.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.offer;

import lombok.Data;

@Data
public class FollowOfferPerformance {
    private String interval;
    private Integer fee;
}
