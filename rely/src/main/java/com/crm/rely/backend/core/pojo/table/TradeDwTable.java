/*
 * Carries a login's platform, groupType and close time with Float profit, deposit, withdrawal and
 * credit amounts; no factory zeroes them, so unset amounts stay null.
 */
package com.crm.rely.backend.core.pojo.table;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

/** A row of trade_dw_view_<platform> (deposits, withdrawals, credit); read through MyBatis only. */
@Data
@Entity
@Table(name = "trade_dw")
public class TradeDwTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long login;
    private String platform;
    private Long groupType;
    private Date closeTime;
    private Float profit;
    private Float deposit;
    private Float withdrawal;
    private Float credit;
}
