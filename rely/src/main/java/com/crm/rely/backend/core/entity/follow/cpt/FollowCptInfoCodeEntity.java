/*
 * Lombok data holder pairing a required infoCode with an optional customId; only infoCode is
 * checked as non-null.
 */
package com.crm.rely.backend.core.entity.follow.cpt;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FollowCptInfoCodeEntity {
    @NotNull
    private String infoCode;
    private Long customId;
}
