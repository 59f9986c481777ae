/*
 * Wraps a single nested FollowStrategyEntity, null until set.
 */
package com.crm.rely.backend.core.entity.follow.accountpro.subscri;

import lombok.Data;

@Data
public class FollowSubAccountUpdateEntity {
    private FollowStrategyEntity strategy;
}
