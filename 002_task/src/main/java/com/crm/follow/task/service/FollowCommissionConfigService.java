package com.crm.follow.task.service;

import java.util.Map;

public interface FollowCommissionConfigService {

    /**
     * Returns every configured point as a Float, keyed by an Integer.
     */
    Map<Integer, Float> mapAllPoint();

}
