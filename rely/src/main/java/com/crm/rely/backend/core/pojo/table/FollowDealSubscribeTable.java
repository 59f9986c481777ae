/*
 * JPA entity for table follow_deal_subscribe: one follower login's subscription to a deal. It
 * names both sides and holds the copy settings (follow type, volume, ratio, protection),
 * settlement cycle, distribution ratio, status and clear flags, and start, end, calculation and
 * audit times. It has no factory, so every field starts null.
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
@Table(name = "follow_deal_subscribe")
public class FollowDealSubscribeTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long dealId;
    private Long dealLogin;
    private Long dealCustomId;
    private Long followLogin;
    private String followPlatform;
    private Integer providerId;
    private Integer offerId;
    private Integer subId;
    private Integer followType;
    private Integer volume;
    private Integer ratio;
    private Integer protect;
    private Integer protectType;
    private Integer protectRatio;
    /**
     * protectAmount is the only BigDecimal amount here, so it keeps exact decimal values, whereas
     * equity is a Float.
     */
    private BigDecimal protectAmount;
    private Integer settlementCycle;
    private Integer distributionRatio;
    private Float equity;
    private Integer status;
    private Integer clear;
    /** why it ended, e.g. 98 unsubscribed */
    private String note;
    private Date startTime;
    private Date endTime;
    /**
     * calcStartTime and calcEndTime are kept apart from startTime and endTime, so a calculation
     * window can differ from the subscription's own span.
     */
    private Date calcStartTime;
    private Date calcEndTime;
    private Date addTime;
    private Date modifyTime;
    private Long modifyUser;
}
