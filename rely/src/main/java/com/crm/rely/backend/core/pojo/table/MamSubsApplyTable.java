/*
 * JPA entity for table mam_subs_apply: a request row for a login with Integer type and status
 * codes and a subs string like the one in mam_list.
 */
package com.crm.rely.backend.core.pojo.table;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "mam_subs_apply")
public class MamSubsApplyTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long login;
    private Integer type;
    private Integer status;
    private String subs;
}
