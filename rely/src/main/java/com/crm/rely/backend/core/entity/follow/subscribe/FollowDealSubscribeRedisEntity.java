/*
 * Lombok data holder of an id, a settlementCycle, a deadline date and a nullable Boolean isUpdate.
 */
package com.crm.rely.backend.core.entity.follow.subscribe;

import java.util.Date;

import lombok.Data;

@Data
public class FollowDealSubscribeRedisEntity {
    private Long id;
    private Integer settlementCycle;
    private Date deadLine;
    private Boolean isUpdate;
}
