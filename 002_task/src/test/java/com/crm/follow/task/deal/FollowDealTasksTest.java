/*
 * Tests two scheduled follow-deal jobs against the database and Redis that TestSupport provides.
 * Both Feign clients are Mockito mocks, so their answers can be stubbed and their arguments
 * captured. The approval test only checks that the main task calls the client. The zombie test
 * seeds an idle provider and one with an open position, then runs clearZombies to unsubscribe and
 * queue the idle one. It then runs clearFollowDealZombies twice to show that deletion waits until
 * the subscription has ended, and the steps must run in this order because they share the ZOMBIES
 * key.
 */
package com.crm.follow.task.deal;

import com.alibaba.fastjson.JSON;
import com.crm.follow.task.service.FollowDealFsFeignService;
import com.crm.follow.task.service.FollowDealService;
import com.crm.follow.task.service.FollowDealSubscribeFsFeignService;
import com.crm.follow.task.service.FollowMainTask;
import com.crm.follow.task.support.TestSupport;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealDeleteEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeUpdateEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealTable;

import java.util.Collections;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.mock.mockito.MockBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Matchers.any;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

/** Automatic approval and zombie providers, with FOLLOW-SERVICE (001) standing in as mocks of its Feign clients. */
public class FollowDealTasksTest extends TestSupport {

    /**
     * Redis key where clearZombies writes the queued providers as a JSON array and where
     * clearFollowDealZombies reads them back.
     */
    private static final String ZOMBIES = "ZOMBIE_FOLLOW_DEAL_LIST";

    @MockBean
    private FollowDealFsFeignService followDealFsFeignService;
    @MockBean
    private FollowDealSubscribeFsFeignService followDealSubscribeFsFeignService;
    @Autowired
    private FollowMainTask followMainTask;
    @Autowired
    private FollowDealService followDealService;

    @Test
    public void autoApprovalCallsFollowService() throws Exception {
        // Stubbed with a successful result of 2; the test asserts only that the client was called,
        // not what the task does with the count.
        when(followDealFsFeignService.autoApproveDealApply()).thenReturn(BaseResultDto.success(2));
        followMainTask.autoApproveDealApply();
        verify(followDealFsFeignService, atLeastOnce()).autoApproveDealApply();
    }

    @Test
    public void idleProvidersAreUnsubscribedQueuedAndDeletedOnceNoSubscriptionIsLeft() throws Exception {
        // The active provider is login + 1 and the follower below is login + 2, so the three
        // accounts never collide.
        long login = unique(), active = login + 1;
        // Both providers are seeded alike, with status 2 and approved now; only the position row
        // below tells them apart.
        jdbc.update("insert into follow_deal (deal_login, deal_platform, `status`, approve_time) values (?, 'MT4', 2, now()), (?, 'MT4', 2, now())", login, active);
        long dealId = jdbc.queryForObject("select id from follow_deal where deal_login = ?", Long.class, login);
        long activeId = jdbc.queryForObject("select id from follow_deal where deal_login = ?", Long.class, active);
        // An MT4 position for the active login marks it as trading, so clearZombies must keep it
        // out of the queue.
        jdbc.update("insert into trade_position_view_MT4 (login, profit) values (?, 1)", active);
        jdbc.update("insert into follow_deal_subscribe (deal_id, deal_login, follow_login, protect, `status`) values (?, ?, ?, 0, 1)",
                dealId, login, login + 2);
        long subscribeId = jdbc.queryForObject("select id from follow_deal_subscribe where deal_id = ?", Long.class, dealId);
        // Both remote calls are stubbed to succeed; an unstubbed mock would return null instead of
        // a result.
        when(followDealSubscribeFsFeignService.unsubscribe(any(FollowDealSubscribeUpdateEntity.class))).thenReturn(BaseResultDto.success());
        when(followDealFsFeignService.delete(any(FollowDealDeleteEntity.class))).thenReturn(BaseResultDto.success());

        assertEquals(200, followDealService.clearZombies().intValue());
        ArgumentCaptor<FollowDealSubscribeUpdateEntity> unsubscribed = ArgumentCaptor.forClass(FollowDealSubscribeUpdateEntity.class);
        verify(followDealSubscribeFsFeignService, atLeastOnce()).unsubscribe(unsubscribed.capture());
        // anyMatch is used because the captor may also hold calls for other rows; this provider's
        // call must carry its subscription id and modify user 12290.
        assertTrue(unsubscribed.getAllValues().stream().anyMatch(e -> Long.valueOf(subscribeId).equals(e.getId()) && Long.valueOf(12290L).equals(e.getModifyUser())));
        String queued = redis.opsForValue().get(ZOMBIES);
        assertTrue(JSON.parseArray(queued, FollowDealTable.class).stream().anyMatch(d -> Long.valueOf(dealId).equals(d.getId())));
        assertFalse(JSON.parseArray(queued, FollowDealTable.class).stream().anyMatch(d -> Long.valueOf(activeId).equals(d.getId())));

        // only this provider queued: it is kept while its subscription is live, deleted once 001 has ended it
        FollowDealTable zombie = new FollowDealTable();
        zombie.setId(dealId);
        // The list is serialized with fastjson as FollowDealTable objects, the same shape that
        // clearZombies wrote and that the job parses.
        redis.opsForValue().set(ZOMBIES, JSON.toJSONString(Collections.singletonList(zombie)));
        followMainTask.clearFollowDealZombies();
        // The subscription still has status 1, so the first run sends no delete and leaves the key
        // in place.
        verify(followDealFsFeignService, never()).delete(any(FollowDealDeleteEntity.class));
        assertTrue(redis.hasKey(ZOMBIES));

        // Status 2 with an end_time is the state in which the job treats the subscription as ended
        // and may delete the provider.
        jdbc.update("update follow_deal_subscribe set `status` = 2, end_time = now() where id = ?", subscribeId);
        followMainTask.clearFollowDealZombies();
        ArgumentCaptor<FollowDealDeleteEntity> deleted = ArgumentCaptor.forClass(FollowDealDeleteEntity.class);
        // verify with no count means exactly one delete over the whole test, which also confirms
        // that the earlier run sent none.
        verify(followDealFsFeignService).delete(deleted.capture());
        assertEquals(Collections.singletonList(dealId), deleted.getValue().getIds());
        // Once the only queued provider is deleted, the key no longer holds a value.
        assertNull(redis.opsForValue().get(ZOMBIES));
    }
}
