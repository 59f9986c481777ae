/*
 * customId, login, an Integer type, a BigDecimal amount with its currency, giveContent text and a
 * FinanceGiveEnum source.
 */
package com.crm.rely.backend.core.entity.finance.deposit.give;

import com.crm.rely.backend.core.constant.FinanceGiveEnum;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class FinanceDepositGiveAddEntity {
    private Long customId;
    private Long login;
    private Integer type;
    private BigDecimal amount;
    private String currency;
    private String giveContent;
    private FinanceGiveEnum giveSource;
}
