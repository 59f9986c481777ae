/*
 * At startup, copies every subscription with status 1 from the database into Redis. Each one gets
 * its own entry under a key built from its id, and a list of those ids is stored under
 * SUBSCRIBE_LIST. Any exception is caught and only its message is logged, so a database or Redis
 * failure here does not stop the application from starting.
 */
package com.crm.follow.task.configuration;

import com.crm.follow.task.service.FollowDealSubscribeService;
import com.crm.rely.backend.core.entity.follow.subscribe.FollowDealSubscribeRedisEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;
import com.crm.rely.backend.service.RedisService;

import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class ApplicationRunnerImpl implements ApplicationRunner {

    private final static Logger log = LoggerFactory.getLogger(ApplicationRunnerImpl.class);

    @Autowired
    private RedisService redisService;

    @Autowired
    private FollowDealSubscribeService followDealSubscribeService;

    @Override
    public void run(ApplicationArguments applicationArguments) throws Exception {
        initFollowSubscribeInfo();
    }

    private void initFollowSubscribeInfo() {
        try {
            // If no row has status 1, the method returns before touching Redis, so keys written by
            // an earlier run stay as they were.
            List<FollowDealSubscribeTable> tables = followDealSubscribeService.findAllByStatus(1);
            if (CollectionUtils.isEmpty(tables)) {
                return;
            }

            redisService.remove("SUBSCRIBE_LIST");
            List<Long> savedList = redisService.getList("SUBSCRIBE_LIST", Long.class);
            if (CollectionUtils.isEmpty(savedList)) {
                savedList = Lists.newArrayList();
            }

            for (FollowDealSubscribeTable table : tables) {
                // Rows without a calc end time get neither a Redis entry nor a place in the id
                // list.
                if (table.getCalcEndTime() == null) {
                    continue;
                }

                // The key is the prefix followed by the id, so id 42 gives
                // SUBSCRIBE_LIST_PREFIX_42. The old value is removed before the fresh entity is
                // saved.
                String key = String.format("%s%d", "SUBSCRIBE_LIST_PREFIX_", table.getId());
                redisService.remove(key);
                FollowDealSubscribeRedisEntity entity = new FollowDealSubscribeRedisEntity();
                entity.setId(table.getId());
                entity.setSettlementCycle(table.getSettlementCycle());
                entity.setDeadLine(table.getCalcEndTime());
                redisService.save(key, entity);

                // Ids already in the list are skipped, so each id is stored only once.
                if (!savedList.contains(table.getId())) {
                    savedList.add(table.getId());
                }
            }

            redisService.saveList("SUBSCRIBE_LIST", savedList);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }
}
