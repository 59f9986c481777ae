/*
 * Login, platform and a date range, with page preset to a new PageEntity, which starts at page 1
 * with 10 rows.
 */
package com.crm.rely.backend.core.entity.base;

import java.util.Date;

import lombok.Data;

@Data
public class BaseIbReportListEntity {
    private Long login;
    private String platform;
    private Date startDate;
    private Date endDate;
    private PageEntity page = new PageEntity();
}
