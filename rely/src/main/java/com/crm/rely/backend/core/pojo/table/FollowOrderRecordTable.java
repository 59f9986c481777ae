/*
 * JPA entity for table follow_order_record: a follower trade under a subscription. It names the
 * deal and follow logins and holds a trade status, the follow close time, and follow profit and
 * volume as exact BigDecimal values.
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
@Table(name = "follow_order_record")
public class FollowOrderRecordTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long subscribeId;
    private Long dealLogin;
    private Long followLogin;
    private Integer tradeStatus;
    private BigDecimal followProfit;
    private BigDecimal followVolume;
    private Date followCloseTime;
}
