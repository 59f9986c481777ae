/*
 * JPA entity for table follow_wallet: a wallet for a customId and cId. It holds walletAmount and
 * frozenAmount as separate BigDecimal values, plus the adding user, time and IP and a modify time.
 */
package com.crm.rely.backend.core.pojo.table;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "follow_wallet")
public class FollowWalletTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long customId;
    private Long cId;
    private BigDecimal walletAmount;
    private BigDecimal frozenAmount;
    private Date addTime;
    private Long addUser;
    private String addIp;
    private Date modifyTime;
}
