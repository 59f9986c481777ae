/*
 * JPA entity for daily_config, where each row stores a Date val under a string key.
 */
package com.crm.rely.backend.core.pojo.table;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "daily_config")
public class DailyConfigTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * key is a reserved word in SQL dialects such as MySQL; the backticks quote the column name so
     * generated statements parse.
     */
    @Column(name = "`key`")
    private String key;
    private Date val;
}
