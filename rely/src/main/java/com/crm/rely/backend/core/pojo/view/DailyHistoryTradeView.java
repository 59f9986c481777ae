/*
 * Plain Lombok data holder carrying only a trade close time.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

import java.util.Date;

@Data
public class DailyHistoryTradeView {
    private Date closeTime;
}
