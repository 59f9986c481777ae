/*
 * JPA entity for custom_login rows tying a login to customId, cId, agentId and platform. type and
 * groupType are Long, like the codes of CustomGroupType, so CustomGroupType.matchCode can take
 * them directly; for example a groupType of 8 maps to CENT.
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
@Table(name = "custom_login")
public class CustomLoginTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long login;
    private Long customId;
    private Long cId;
    private Long agentId;
    private String platform;
    private Long type;
    private Long groupType;
    private String groupCode;
    private String currency;
    private Integer valid;
}
