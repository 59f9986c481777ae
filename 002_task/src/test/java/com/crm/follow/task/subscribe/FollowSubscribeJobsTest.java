/*
 * Tests how subscriptions are tracked in Redis. This covers the startup runner loading live
 * subscriptions into SUBSCRIBE_LIST with an entity per id, the add, remove and removes endpoints,
 * and the checkUnsubscribe task. That task drains UNSUBSCRIBE_LIST_PREFIX only once a
 * subscription's follow orders have settled. The summary test checks paging and the sums of follow
 * orders within a date range. Rows are seeded through jdbc, and Redis state is read back through
 * RedisService.
 */
package com.crm.follow.task.subscribe;

import com.alibaba.fastjson.JSONObject;
import com.crm.follow.task.configuration.ApplicationRunnerImpl;
import com.crm.follow.task.service.FollowMainTask;
import com.crm.rely.backend.core.entity.follow.subscribe.FollowDealSubscribeRedisEntity;
import com.crm.rely.backend.service.RedisService;
import com.crm.follow.task.support.TestSupport;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Unsubscribe, subscription bookkeeping, subscription summary. */
public class FollowSubscribeJobsTest extends TestSupport {

    private static final long DAY = 86400000L;

    @Autowired
    private FollowMainTask followMainTask;
    @Autowired
    private ApplicationRunnerImpl applicationRunner;
    @Autowired
    private RedisService redisService;

    /** A live subscription of followLogin to dealLogin; returns its id. */
    private long subscribe(long dealLogin, long followLogin, Date calcEndTime) {
        // Each row has status 1, clear 0, settlement cycle 2 and equity 1000, with the given calc
        // end time.
        jdbc.update("insert into follow_deal_subscribe (deal_login, follow_login, follow_platform, equity, settlement_cycle, `status`,"
                + " clear, start_time, calc_start_time, calc_end_time, add_time) values (?, ?, 'MT4', 1000, 2, 1, 0, now(), now(), ?, now())",
                dealLogin, followLogin, calcEndTime);
        // max(id) for the follow login returns the row just inserted, because the tests create at
        // most one subscription per follow login.
        return jdbc.queryForObject("select max(id) from follow_deal_subscribe where follow_login = ?", Long.class, followLogin);
    }

    private void followOrder(long subscribeId, long dealLogin, Double volume, Double profit, Date closeTime) {
        jdbc.update("insert into follow_order_record (subscribe_id, deal_login, follow_volume, follow_profit, follow_close_time, trade_status)"
                + " values (?, ?, ?, ?, ?, 1)", subscribeId, dealLogin, volume, profit, closeTime);
    }

    private FollowDealSubscribeRedisEntity redisEntity(long id, int cycle, Date deadLine) {
        FollowDealSubscribeRedisEntity entity = new FollowDealSubscribeRedisEntity();
        entity.setId(id);
        entity.setSettlementCycle(cycle);
        entity.setDeadLine(deadLine);
        return entity;
    }

    /**
     * A missing key gives an empty list instead of null, so the contains checks still work.
     */
    private List<Long> list(String key) throws Exception {
        List<Long> ids = redisService.getList(key, Long.class);
        return ids == null ? Collections.emptyList() : ids;
    }

    @Test
    public void subscriptionsAreKeptInRedisAtStartAndOnSubscribe() throws Exception {
        long login = unique();
        // The milliseconds are cut to whole seconds before the deadline is stored and later
        // compared with the entity read back.
        Date deadLine = new Date(System.currentTimeMillis() / 1000 * 1000 + DAY);
        long id = subscribe(login, login + 1, deadLine);

        // Calling the startup runner directly loads the live subscriptions from the table into
        // Redis.
        applicationRunner.run(null);
        assertTrue(list("SUBSCRIBE_LIST").contains(id));
        // The stored entity must carry the row's id, its settlement cycle 2 and its calc end time
        // as deadline.
        assertEquals(redisEntity(id, 2, deadLine),
                redisService.getEntity("SUBSCRIBE_LIST_PREFIX_" + id, FollowDealSubscribeRedisEntity.class));

        long newId = unique();
        // newId is never inserted into the table, so the endpoint has to fill Redis from the
        // posted entity alone.
        JSONObject answer = post("/follow/service/follow/subscribe/add", redisEntity(newId, 1, deadLine), null);
        assertEquals(200, answer.getIntValue("code"));
        assertTrue(list("SUBSCRIBE_LIST").contains(newId));
        assertEquals(redisEntity(newId, 1, deadLine),
                redisService.getEntity("SUBSCRIBE_LIST_PREFIX_" + newId, FollowDealSubscribeRedisEntity.class));
    }

    @Test
    public void removedSubscriptionsUnsubscribeOnceTheirOrdersAreClosed() throws Exception {
        long follow = unique();
        // Both subscriptions follow the same deal login; only id gets an open follow order, with
        // trade status 1 and no profit.
        long id = subscribe(follow + 1, follow, new Date());
        long other = subscribe(follow + 1, follow + 2, new Date());
        jdbc.update("insert into follow_order_record (subscribe_id, deal_login, follow_login, trade_status) values (?, ?, ?, 1)",
                id, follow + 1, follow);
        for (long s : new long[]{id, other}) {
            assertEquals(200, post("/follow/service/follow/subscribe/add", redisEntity(s, 2, new Date()), null).getIntValue("code"));
        }

        JSONObject body = new JSONObject();
        body.put("id", id);
        assertEquals(200, post("/follow/service/follow/subscribe/remove", body, null).getIntValue("code"));
        // remove only queues the id; the entity is dropped later by checkUnsubscribe.
        assertTrue(list("UNSUBSCRIBE_LIST_PREFIX").contains(id));

        followMainTask.checkUnsubscribe();
        assertTrue("an open follow order keeps it queued", list("UNSUBSCRIBE_LIST_PREFIX").contains(id));

        // Once the order has a follow_profit, the next run drops id from the queue and deletes its
        // Redis entity.
        jdbc.update("update follow_order_record set follow_profit = 5 where subscribe_id = ?", id);
        followMainTask.checkUnsubscribe();
        assertFalse(list("UNSUBSCRIBE_LIST_PREFIX").contains(id));
        assertNull(redis.opsForValue().get("SUBSCRIBE_LIST_PREFIX_" + id));

        body = new JSONObject();
        body.put("ids", Arrays.asList(other));
        // removes drops the listed ids right away, both the entity and the SUBSCRIBE_LIST entry,
        // without using the queue.
        assertEquals(200, post("/follow/service/follow/subscribe/removes", body, null).getIntValue("code"));
        assertNull(redis.opsForValue().get("SUBSCRIBE_LIST_PREFIX_" + other));
        assertFalse(list("SUBSCRIBE_LIST").contains(other));
    }

    @Test
    public void summaryListsEachSubscriptionsOrdersInTheRange() throws Exception {
        long follow = unique();
        long now = System.currentTimeMillis();
        long first = subscribe(follow + 1, follow, null);
        long second = subscribe(follow + 2, follow, null);
        // Within the range, first has orders of 1.0/10 and 2.0/-4 and second has 0.5/3; first's
        // order from 10 days ago falls outside the range.
        followOrder(first, follow + 1, 1.0, 10.0, new Date(now - DAY));
        followOrder(first, follow + 1, 2.0, -4.0, new Date(now - DAY));
        followOrder(first, follow + 1, 9.0, 9.0, new Date(now - 10 * DAY));
        followOrder(second, follow + 2, 0.5, 3.0, new Date(now - DAY));

        JSONObject body = new JSONObject();
        body.put("login", follow);
        body.put("startDate", now - 2 * DAY);
        body.put("endDate", now);
        JSONObject answer = post("/follow/service/follow/subscribe/summary", body, null);

        // Both subscriptions have orders in the range, so the pager reports two.
        assertEquals(2, answer.getJSONObject("pager").getIntValue("pageTotal"));
        JSONObject latest = answer.getJSONArray("data").getJSONObject(0);
        // The first entry is second's totals, the subscription inserted later.
        assertEquals(0.5f, latest.getFloatValue("volume"), 0.001f);
        assertEquals(3f, latest.getFloatValue("profit"), 0.001f);
        // Sums: volume 1 + 2 + 0.5 = 3.5 and profit 10 - 4 + 3 = 9; the out-of-range order is left
        // out.
        assertEquals(3.5f, answer.getJSONObject("sum").getFloatValue("volume"), 0.001f);
        assertEquals(9f, answer.getJSONObject("sum").getFloatValue("profit"), 0.001f);
    }
}
