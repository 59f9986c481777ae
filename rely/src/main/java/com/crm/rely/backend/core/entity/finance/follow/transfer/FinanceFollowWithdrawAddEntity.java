/*
 * Names an account by login and platform with a BigDecimal amount.
 */
package com.crm.rely.backend.core.entity.finance.follow.transfer;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class FinanceFollowWithdrawAddEntity {
    private Long login;
    private String platform;
    private BigDecimal amount;
}
