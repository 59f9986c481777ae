/*
 * Wallet update input of two ids, recordType, an Integer frozen and a BigDecimal amount, none
 * validated.
 */
package com.crm.rely.backend.core.entity.follow.wallet;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class FollowWalletUpdateEntity {
    private Long customId;
    private Long cId;
    private Integer recordType;
    private Integer frozen;
    private BigDecimal amount;
}
