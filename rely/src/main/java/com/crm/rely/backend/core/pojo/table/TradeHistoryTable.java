package com.crm.rely.backend.core.pojo.table;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

/** A row of trade_history_view_<platform>; read through MyBatis only, FollowDealSignalTradeView extends it. */
@Data
@Entity
@Table(name = "trade_history")
public class TradeHistoryTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long login;
}
