/*
 * Carries one trade: login, Integer cmd, Float volume, profit, commission and storage, and open
 * and close times.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

import java.util.Date;

@Data
public class TradeHistoryView {
    private Long login;
    private Integer cmd;
    private Float volume;
    private Float profit;
    private Float commission;
    private Float storage;
    private Date openTime;
    private Date closeTime;
}
