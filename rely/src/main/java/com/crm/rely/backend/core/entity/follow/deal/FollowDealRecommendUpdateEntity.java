/*
 * Recommendation update input: only id is @NotNull, so recommend, top and recommendReason may each
 * be null.
 */
package com.crm.rely.backend.core.entity.follow.deal;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FollowDealRecommendUpdateEntity {
    @NotNull
    private Long id;
    private Integer recommend;
    private Integer top;
    private String recommendReason;
}
