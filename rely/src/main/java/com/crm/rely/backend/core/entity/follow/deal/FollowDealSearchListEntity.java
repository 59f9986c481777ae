/*
 * Paged filter holder for deal searches with no validation constraints, so every field may be
 * null. It carries customer, agent and collect ids, the numeric bounds maxInCome, minInCome and
 * maxEquity, and sort settings given as both orderColumn and dbOrderColumn plus orderType, along
 * with a periodId and period and display dates.
 */
package com.crm.rely.backend.core.entity.follow.deal;

import com.crm.rely.backend.core.entity.base.PageEntity;

import java.util.Date;

import lombok.Data;

@Data
public class FollowDealSearchListEntity {
    private PageEntity page;
    private Long customId;
    private Long agentId;
    private Long customAgentId;
    private Long collectCustomId;
    private Integer collect;
    private Integer valid;
    private Integer status;
    private Integer permissionDisplay;
    private Float maxInCome;
    private Float minInCome;
    private Float maxEquity;
    private String platform;
    private Integer isCustom;
    private Integer isBack;
    private String orderColumn;
    private String dbOrderColumn;
    private String orderType;
    private Long periodId;
    private Date periodDate;
    private Date displayDate;
}
