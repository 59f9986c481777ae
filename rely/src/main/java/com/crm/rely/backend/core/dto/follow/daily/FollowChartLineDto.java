/*
 * One chart point pairing a date with a Float amount; getInstance returns an instance with both
 * null.
 */
package com.crm.rely.backend.core.dto.follow.daily;

import lombok.Data;

import java.util.Date;

@Data
public class FollowChartLineDto {
    private Date date;
    private Float amount;

    public static FollowChartLineDto getInstance() {
        return new FollowChartLineDto();
    }
}
