/*
 * Carries a single name String.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.servers;

import lombok.Data;

@Data
public class FollowServersAddEntity {
    private String name;
}
