package com.crm.rely.backend.core.entity.follow.accountpro.servers;

public class FollowServersUpdateEntity {
}
