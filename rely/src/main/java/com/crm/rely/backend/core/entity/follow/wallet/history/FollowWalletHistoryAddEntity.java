/*
 * History add input with two ids, recordType and a BigDecimal amount; it matches the wallet update
 * input without frozen.
 */
package com.crm.rely.backend.core.entity.follow.wallet.history;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class FollowWalletHistoryAddEntity {
    private Long customId;
    private Long cId;
    private Integer recordType;
    private BigDecimal amount;
}
