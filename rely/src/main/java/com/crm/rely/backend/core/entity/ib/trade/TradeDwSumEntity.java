/*
 * Lombok data holder of a login, a platform and a startTime-to-endTime window.
 */
package com.crm.rely.backend.core.entity.ib.trade;

import java.util.Date;

import lombok.Data;

@Data
public class TradeDwSumEntity {
    private Long login;
    private String platform;
    private Date startTime;
    private Date endTime;
}
