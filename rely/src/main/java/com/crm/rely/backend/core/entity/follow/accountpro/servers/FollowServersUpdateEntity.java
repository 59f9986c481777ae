/*
 * Pairs an Integer id with a name String.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.servers;

import lombok.Data;

@Data
public class FollowServersUpdateEntity {
    private Integer id;
    private String name;
}
