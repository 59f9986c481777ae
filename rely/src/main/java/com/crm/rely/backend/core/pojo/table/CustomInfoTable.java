/*
 * JPA entity for custom_info with an id assigned by the database identity column on insert. It
 * holds cId, agentId and permissionDisplay alongside profile data: email, a country code and two
 * country names, state, an Integer gender and a birth date. Lombok @Data builds equals and
 * hashCode over all fields, id included.
 */
package com.crm.rely.backend.core.pojo.table;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "custom_info")
public class CustomInfoTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long cId;
    private Long agentId;
    private Integer permissionDisplay;
    private String email;
    private String country;
    private String countryName;
    private String countryEnName;
    private String state;
    private Integer gender;
    private Date birth;
}
