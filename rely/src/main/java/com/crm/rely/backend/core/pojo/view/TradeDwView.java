/*
 * Carries a login and platform with a dwType, Float deposit and withdrawal, and a close time.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

import java.util.Date;

@Data
public class TradeDwView {
    private Long login;
    private String platform;
    private Integer dwType;
    private Float deposit;
    private Float withdrawal;
    private Date closeTime;

    /**
     * Only deposit and withdrawal start at 0, so they can be added to; login, platform, dwType and
     * closeTime stay null.
     */
    public static TradeDwView getInstance() {
        TradeDwView view = new TradeDwView();
        view.setDeposit(0F);
        view.setWithdrawal(0F);
        return view;
    }
}
