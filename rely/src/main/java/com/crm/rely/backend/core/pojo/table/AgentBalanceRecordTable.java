/*
 * JPA entity for agent_balance_record rows, each an agentId with an amount and an addTime; the
 * identity-generated id stays null until the row is inserted.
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
@Table(name = "agent_balance_record")
public class AgentBalanceRecordTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long agentId;
    /**
     * BigDecimal keeps the amount as an exact decimal, unlike the Float amounts in the competition
     * tables.
     */
    private BigDecimal amount;
    private Date addTime;
}
