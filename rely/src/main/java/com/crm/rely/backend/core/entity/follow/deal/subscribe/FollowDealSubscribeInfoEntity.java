/*
 * Lombok data holder carrying only an optional customId.
 */
package com.crm.rely.backend.core.entity.follow.deal.subscribe;

import lombok.Data;

@Data
public class FollowDealSubscribeInfoEntity {
    private Long customId;
}
