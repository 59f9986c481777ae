/*
 * JPA entity for table follow_wallet_history: a wallet entry for a customId and cId, typed by an
 * Integer recordType and holding an exact BigDecimal amount.
 */
package com.crm.rely.backend.core.pojo.table;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "follow_wallet_history")
public class FollowWalletHistoryTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long customId;
    private Long cId;
    private Integer recordType;
    private BigDecimal amount;
}
