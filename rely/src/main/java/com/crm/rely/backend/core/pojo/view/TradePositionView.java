/*
 * Carries a login and a Float profit.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

@Data
public class TradePositionView {
    private Long login;
    private Float profit;
}
