/*
 * Start and end dates with no-arg and all-args constructors; the all-args order is startDate then
 * endDate.
 */
package com.crm.rely.backend.core.entity.base;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** [startDate, endDate) */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DateIntervalEntity {
    private Date startDate;
    private Date endDate;
}
