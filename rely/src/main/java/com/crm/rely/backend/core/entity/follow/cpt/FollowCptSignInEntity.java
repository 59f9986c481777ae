/*
 * Sign-in input in which cptId, customId, login and addTime are marked @NotNull; cId is the only
 * optional field.
 */
package com.crm.rely.backend.core.entity.follow.cpt;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FollowCptSignInEntity {
    @NotNull
    private Long cptId;
    @NotNull
    private Long customId;
    private Long cId;
    @NotNull
    private Long login;
    @NotNull
    private Date addTime;
}
