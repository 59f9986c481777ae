/*
 * Carries a nickname, a Float profit and a start and end time.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

import java.util.Date;

@Data
public class FollowSubscribeProfitView {
    private String nickname;
    private Float profit;
    private Date startTime;
    private Date endTime;
}
