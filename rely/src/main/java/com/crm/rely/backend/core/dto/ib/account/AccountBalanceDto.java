/*
 * Account figures: Float balance, equity, credit and floating, with Integer leverage.
 */
package com.crm.rely.backend.core.dto.ib.account;

import lombok.Data;

@Data
public class AccountBalanceDto {
    private Float balance;
    private Float equity;
    private Float credit;
    private Float floating;
    private Integer leverage;
}
