/*
 * Links a subscribeId and the deal and follow logins to the follower's profit and close time.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

import java.util.Date;

@Data
public class FollowTradeView {
    private Long subscribeId;
    private Long dealLogin;
    private Long followLogin;
    private Float followProfit;
    private Date followCloseTime;
}
