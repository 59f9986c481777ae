/*
 * Lombok data holder pairing a cptId with a customId, both optional.
 */
package com.crm.rely.backend.core.entity.follow.cpt;

import lombok.Data;

@Data
public class FollowCptSignLoginsEntity {
    private Long cptId;
    private Long customId;
}
