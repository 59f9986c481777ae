/*
 * Wallet row for a customId and cId with walletAmount and frozenAmount as BigDecimal, plus its
 * addTime.
 */
package com.crm.rely.backend.core.dto.follow.wallet;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class FollowWalletSearchDto {
    private Long id;
    private Long customId;
    private Long cId;
    private BigDecimal walletAmount;
    private BigDecimal frozenAmount;
    private Date addTime;
}
