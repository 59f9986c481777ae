package com.crm.rely.backend.core.entity.follow.accountpro;

// Sent by name as the third party's list scope.
public enum FollowScopeEnum {
    Active,
    Archived
}
