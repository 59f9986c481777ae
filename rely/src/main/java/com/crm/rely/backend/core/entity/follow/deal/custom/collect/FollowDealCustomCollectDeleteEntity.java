/*
 * Input to remove a collect entry, shaped like the add input: dealId required, customId optional.
 */
package com.crm.rely.backend.core.entity.follow.deal.custom.collect;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FollowDealCustomCollectDeleteEntity {
    @NotNull
    private Long dealId;
    private Long customId;
}
