/*
 * JPA entity for follow_cpt_sign with a cptId, login, customId and cId, email and platform, a
 * raceStartEquity and priceAmount, and add and modify times. status holds FollowCptSignStatus
 * codes: 1 READY through 3 END for the normal run, and 4 to 6 for the three ways out.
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
@Table(name = "follow_cpt_sign")
public class FollowCptSignTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long cptId;
    private Long login;
    private Long customId;
    private Long cId;
    private String email;
    private String platform;
    private Integer status;
    private Float raceStartEquity;
    private Float priceAmount;
    private Date addTime;
    private Date modifyTime;
}
