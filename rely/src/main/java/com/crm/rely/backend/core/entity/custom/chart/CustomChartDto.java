/*
 * A date with a Double amount named doubleAmount.
 */
package com.crm.rely.backend.core.entity.custom.chart;

import java.util.Date;

import lombok.Data;

@Data
public class CustomChartDto {
    private Date date;
    private Double doubleAmount;
}
