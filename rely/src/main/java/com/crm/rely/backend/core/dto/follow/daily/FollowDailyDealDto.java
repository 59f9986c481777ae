/*
 * Four Integer figures: followNum with its increment, position and closed.
 */
package com.crm.rely.backend.core.dto.follow.daily;

import lombok.Data;

@Data
public class FollowDailyDealDto {
    private Integer followNum;
    private Integer followNumIncrement;
    private Integer position;
    private Integer closed;
}
