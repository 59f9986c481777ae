/*
 * Delete input whose ids list is @NotNull; an empty list still passes that check. updateType,
 * deleteUser and deleteTime are optional.
 */
package com.crm.rely.backend.core.entity.follow.deal;

import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FollowDealDeleteEntity {
    @NotNull
    private List<Long> ids;
    private Integer updateType;
    private Long deleteUser;
    private Date deleteTime;
}
