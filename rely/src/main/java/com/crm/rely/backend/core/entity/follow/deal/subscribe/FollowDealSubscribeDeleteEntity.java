/*
 * Delete input with a @NotNull ids list, which may still be empty.
 */
package com.crm.rely.backend.core.entity.follow.deal.subscribe;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FollowDealSubscribeDeleteEntity {
    @NotNull
    private List<Long> ids;
}
