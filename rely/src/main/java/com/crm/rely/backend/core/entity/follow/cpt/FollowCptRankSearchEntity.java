/*
 * Paged ranking search input in which only cptId is marked @NotNull, so infoCode and date may be
 * null.
 */
package com.crm.rely.backend.core.entity.follow.cpt;

import com.crm.rely.backend.core.entity.base.PageEntity;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FollowCptRankSearchEntity {
    private PageEntity page;
    @NotNull
    private Long cptId;
    private String infoCode;
    private Date date;
    /**
     * Primitive boolean rather than Boolean, so it reads false when unset and can never be null.
     */
    private boolean rexLogin;
}
