/*
 * JPA entity for table follow_deal_score_period: a scoring period with a type, a serial number,
 * start and end times and an add time; it has no factory, so every field starts null.
 */
package com.crm.rely.backend.core.pojo.table;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "follow_deal_score_period")
public class FollowDealScorePeriodTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer periodType;
    private Integer periodSerial;
    private Date startTime;
    private Date endTime;
    private Date addTime;
}
