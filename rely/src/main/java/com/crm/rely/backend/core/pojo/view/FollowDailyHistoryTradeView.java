/*
 * Carries one trade row: the trading login beside a dealLogin and agent, sales, custom and cId
 * ids, with symbolType, profit, volume and both times.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

import java.util.Date;

@Data
public class FollowDailyHistoryTradeView {
    private Long login;
    private Long dealLogin;
    private Long agentId;
    private Long salesId;
    private Long customId;
    private Long cId;
    private Integer symbolType;
    private Float profit;
    private Float volume;
    private Date openTime;
    private Date closeTime;
}
