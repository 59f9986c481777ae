/*
 * Lombok bean of a server: id, name and creation time as a string.
 */
package com.crm.rely.backend.core.dto.follow.accountpro.servers;

import lombok.Data;

@Data
public class FollowServersDto {
    private Integer id;
    private String name;
    private String createdUtc;
}
