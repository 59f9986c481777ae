/*
 * Holder of a login with Double minEquity and maxEquity values.
 */
package com.crm.rely.backend.core.entity.follow.signal;

import lombok.Data;

@Data
public class FollowSignalHwmEntity {
    private Long login;
    private Double minEquity;
    private Double maxEquity;

    /**
     * Unlike the symbol summary factory, this sets no defaults: all three fields stay null.
     */
    public static FollowSignalHwmEntity getInstance() {
        return new FollowSignalHwmEntity();
    }
}
