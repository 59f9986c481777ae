/*
 * An Integer id with a nested FollowOfferPerformance.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.offer;

import lombok.Data;

@Data
public class FollowOfferUpdateEntity {
    private Integer id;
    private FollowOfferPerformance performance;
}
