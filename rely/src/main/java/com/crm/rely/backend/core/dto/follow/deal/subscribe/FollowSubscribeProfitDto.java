/*
 * A nickname with a Float profit over a startTime to endTime span.
 */
package com.crm.rely.backend.core.dto.follow.deal.subscribe;

import lombok.Data;

import java.util.Date;

@Data
public class FollowSubscribeProfitDto {
    private String nickname;
    private Float profit;
    private Date startTime;
    private Date endTime;
}
