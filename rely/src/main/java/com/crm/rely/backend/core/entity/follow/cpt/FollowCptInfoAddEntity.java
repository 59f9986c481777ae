/*
 * Input holder for adding a competition, with Lombok @Data generating accessors, equals, hashCode
 * and toString. Bean Validation rejects a null name or infoCode when the object is validated, and
 * every other field may be null.
 */
package com.crm.rely.backend.core.entity.follow.cpt;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FollowCptInfoAddEntity {
    @NotNull
    private String name;
    @NotNull
    private String infoCode;
    private Integer type;
    private Date startDate;
    private Date endDate;
    private Date signStartDate;
    private Date signEndDate;
    private String signScope;
    private Float lotteryPerLogin;
    private Float minDepositLimit;
    private Float initialLottery;
}
