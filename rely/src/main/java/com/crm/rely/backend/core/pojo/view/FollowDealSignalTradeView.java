/*
 * Extends TradeHistoryTable with groupType, symbol, volume, profit, sl and both times; callSuper =
 * true makes equals and hashCode include the inherited fields.
 */
package com.crm.rely.backend.core.pojo.view;

import com.crm.rely.backend.core.pojo.table.TradeHistoryTable;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

@Data
@EqualsAndHashCode(callSuper = true)
public class FollowDealSignalTradeView extends TradeHistoryTable {
    private Long groupType;
    private String symbol;
    private Float volume;
    private Float profit;
    private Float sl;
    private Date openTime;
    private Date closeTime;
}
