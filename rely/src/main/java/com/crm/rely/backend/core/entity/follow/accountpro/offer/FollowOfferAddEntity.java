/*
 * Input of providerId, name, a visibility String and a nested FollowOfferPerformance.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.offer;

import lombok.Data;

@Data
public class FollowOfferAddEntity {
    private Integer providerId;
    private String name;
    private String visibility;
    private FollowOfferPerformance performance;
}
