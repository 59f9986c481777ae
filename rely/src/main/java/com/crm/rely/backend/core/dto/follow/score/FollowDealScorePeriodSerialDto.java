/*
 * One period entry: periodId, periodSerial, start and end times, and periodDate as a String.
 */
package com.crm.rely.backend.core.dto.follow.score;

import lombok.Data;

import java.util.Date;

@Data
public class FollowDealScorePeriodSerialDto {
    private Long periodId;
    private Integer periodSerial;
    private Date startTime;
    private Date endTime;
    private String periodDate;
}
