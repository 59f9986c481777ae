/*
 * Holds per-login trade figures with open and close times; getInstance supplies a zeroed instance
 * that callers can add figures into.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

import java.util.Date;

@Data
public class FollowCptTradeHistoryView {
    private Long login;
    private Date openTime;
    private Date closeTime;
    private Integer tradeCount;
    private Float volume;
    private Float raceVolume;
    private Float profit;
    private Float storage;
    private Float commission;
    private Float maxLoss;

    /**
     * Every Integer and Float field starts at 0, so totals built with getter plus setter never
     * unbox null; login and the two dates stay null.
     */
    public static FollowCptTradeHistoryView getInstance() {
        FollowCptTradeHistoryView view = new FollowCptTradeHistoryView();
        view.setTradeCount(0);
        view.setVolume(0F);
        view.setRaceVolume(0F);
        view.setProfit(0F);
        view.setStorage(0F);
        view.setCommission(0F);
        view.setMaxLoss(0F);
        return view;
    }
}
