package com.crm.rely.backend.core.entity.custom.info;

import java.math.BigDecimal;

import lombok.Data;

/** a change of one customer's balance */
@Data
public class CustomInfoUpdateBalanceEntity {
    private Long customId;
    private BigDecimal amount;
}
