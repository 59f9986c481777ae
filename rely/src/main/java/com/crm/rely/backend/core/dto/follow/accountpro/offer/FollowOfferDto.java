/*
 * Lombok bean of an offer: its ids, name, visibility, a FollowOfferPerformance object and the
 * creation time kept as text.
 */
package com.crm.rely.backend.core.dto.follow.accountpro.offer;

import com.crm.rely.backend.core.entity.follow.accountpro.offer.FollowOfferPerformance;
import lombok.Data;

@Data
public class FollowOfferDto {
    private Integer id;
    private Integer providerId;
    private String name;
    private String visibility;
    private FollowOfferPerformance performance;
    private String createdUtc;
}
