/*
 * Per login Float deposit, withdrawal and netDeposit figures.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

@Data
public class TradeDwDto {
    private Long login;
    private Float deposit;
    private Float withdrawal;
    private Float netDeposit;
}
