/*
 * Declares a read of every commission point, as a map from integer key to float value.
 */
package com.crm.follow.task.service;

import java.util.Map;

public interface FollowCommissionConfigService {

    Map<Integer, Float> mapAllPoint();

}
