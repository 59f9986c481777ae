/*
 * Pairs a login with a Float volume.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

@Data
public class TradeHistoryDto {
    private Long login;
    private Float volume;
}
