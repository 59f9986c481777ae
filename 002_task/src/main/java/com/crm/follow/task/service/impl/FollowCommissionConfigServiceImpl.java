/*
 * Loads every commission config row and indexes its point by type. The commission service uses
 * this map to find the agent's share for a deal's permission display type.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowCommissionConfigMapper;
import com.crm.follow.task.service.FollowCommissionConfigService;
import com.crm.rely.backend.core.pojo.table.FollowCommissionConfigTable;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 返佣配置
 */
@Service
public class FollowCommissionConfigServiceImpl implements FollowCommissionConfigService {

    @Autowired
    private FollowCommissionConfigMapper followCommissionConfigMapper;


    @Override
    public Map<Integer, Float> mapAllPoint() {
        List<FollowCommissionConfigTable> all = followCommissionConfigMapper.findAll();
        // When no rows exist this returns null, not an empty map, so callers must check for null;
        // agentPoint in the commission service does.
        if (CollectionUtils.isEmpty(all)) {
            return null;
        }
        Map<Integer, Float> map = Maps.newHashMap();
        for (FollowCommissionConfigTable table : all) {
            // If two rows share a type, the later row overwrites the earlier one.
            map.put(table.getType(), table.getPoint());
        }
        return map;
    }
}
