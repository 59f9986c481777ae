/*
 * Tests the task service's commission settlement, its reports and its unsubscribe handling against
 * rows each test makes. subscription seeds an agent, a commission rule, a deal and one follower's
 * subscription with a mark equity and a calculation window. It also sets the follower's current
 * equity. dw adds deposit rows, and track registers the subscription in Redis the way the follow
 * service does on subscribe. Settlement runs through the manual commission endpoint, through
 * checkUnsubscribe, or through calcBySubscribeList directly; the period, commission, wallet, agent
 * and withdrawal rows are then read back. With a distribution ratio of 15 and an agent point of
 * 0.2, a profit of 200 gives a commission of 30, split 6 to the agent and 24 to the deal.
 */
package com.crm.follow.task.commission;

import com.alibaba.fastjson.JSONObject;
import com.crm.follow.task.service.FollowCommissionService;
import com.crm.follow.task.service.FollowMainTask;
import com.crm.follow.task.support.TestSupport;
import com.crm.rely.backend.core.entity.follow.subscribe.FollowDealSubscribeRedisEntity;
import com.crm.rely.backend.service.RedisService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Commission calculation, commission reports, the settlement on unsubscribe, and the commission rules. */
public class FollowCommissionJobsTest extends TestSupport {

    /**
     * Milliseconds in one day, used for windows and settlement cycles.
     */
    private static final long DAY = 86400000L;

    @Autowired
    private FollowCommissionService followCommissionService;
    @Autowired
    private RedisService redisService;
    @Autowired
    private FollowMainTask followMainTask;

    /** now to the second, as the database keeps it */
    private final long now = System.currentTimeMillis() / 1000 * 1000;

    /** Ids of one follower's subscription to a deal: {subscribe, deal custom, agent, follow login}. */
    private long[] subscription(boolean agentHasIbNo, long calcStart, long calcEnd, double mark, double equity) {
        long login = unique();
        // The agent is a user_info row found again by its stamp, starting with balance 10. ib_no
        // is set only when agentHasIbNo is true; without it the agent gets nothing, as the last
        // test shows.
        jdbc.update("insert into user_info (ib_no, stamp, balance) values (?, ?, 10)", agentHasIbNo ? "IB" + login : null, "C" + login);
        long agent = jdbc.queryForObject("select id from user_info where stamp = ?", Long.class, "C" + login);
        // login modulo 10^9 fits in an int and gives each subscription its own rule type, so the
        // deal's permission_display points at a 0.2 rule that no other test shares.
        int permission = (int) (login % 1000000000L);
        jdbc.update("insert into follow_commission_config (type, point) values (?, 0.2)", permission);
        jdbc.update("insert into follow_deal (deal_login, deal_custom_id, agent_id, permission_display, status, approve_time) values (?, ?, ?, ?, 2, now())",
                login, login, agent, permission);
        long deal = jdbc.queryForObject("select max(id) from follow_deal where deal_login = ?", Long.class, login);
        // settlement_cycle 7 and distribution_ratio 15 are fixed. mark is stored as equity, the
        // level the next profit is measured from, and the window runs from calcStart to calcEnd.
        jdbc.update("insert into follow_deal_subscribe (deal_id, deal_login, deal_custom_id, follow_login, follow_platform, settlement_cycle,"
                + " distribution_ratio, equity, `status`, clear, start_time, calc_start_time, calc_end_time) values (?, ?, ?, ?, 'MT4', 7, 15, ?, 1, 0, ?, ?, ?)",
                deal, login, login, login + 1, mark, new Date(calcStart), new Date(calcStart), new Date(calcEnd));
        long id = jdbc.queryForObject("select max(id) from follow_deal_subscribe where follow_login = ?", Long.class, login + 1);
        // The follower's current equity, which settlement compares with the mark.
        jdbc.update("insert into account_view_MT4 (login, equity) values (?, ?)", login + 1, equity);
        return new long[]{id, login, agent, login + 1};
    }

    private void dw(long login, double amount, long time) {
        // A positive profit is a deposit on the follower's login. Deposits inside a period's
        // window are added to its starting equity.
        jdbc.update("insert into trade_dw_view_MT4 (login, profit, close_time) values (?, ?, ?)", login, amount, new Date(time));
    }

    private Map<String, Object> period(long subscribeId) {
        // The newest period row of the subscription, by id, so a second settlement is read after
        // the first.
        return jdbc.queryForMap("select * from follow_period_commission where subscribe_id = ? order by id desc limit 1", subscribeId);
    }

    private double number(Object value) {
        return ((Number) value).doubleValue();
    }

    /** Puts the subscription in SUBSCRIBE_LIST as 001 does on subscribe. */
    private void track(long id, long deadLine) throws Exception {
        // Creates SUBSCRIBE_LIST as an empty JSON array only if it is missing, leaving other
        // tests' entries alone.
        redis.opsForValue().setIfAbsent("SUBSCRIBE_LIST", "[]");
        FollowDealSubscribeRedisEntity entity = new FollowDealSubscribeRedisEntity();
        entity.setId(id);
        entity.setSettlementCycle(7);
        entity.setDeadLine(new Date(deadLine));
        // Registered through the task service's own subscribe/add endpoint; the settlement later
        // updates this entry under SUBSCRIBE_LIST_PREFIX_ plus the id.
        assertEquals(200, post("/follow/service/follow/subscribe/add", entity, null).getIntValue("code"));
    }

    @Test
    public void commissionJobSettlesDuePeriods() throws Exception {
        // The window ended a minute ago, so the period is due; the 100 deposit three days back
        // lies inside it.
        long start = now - 7 * DAY;
        long end = now - 60000;
        long[] s = subscription(true, start, end, 1000, 1300);
        dw(s[3], 100, now - 3 * DAY);
        track(s[0], end);

        // The manual endpoint answers with the bare text 200.
        String answer = mvc.perform(MockMvcRequestBuilders.get("/follow/task/manual/commission")).andReturn().getResponse().getContentAsString();
        assertEquals("200", answer);

        Map<String, Object> period = period(s[0]);
        assertEquals(1, number(period.get("status")), 0);
        // Starting equity is the mark plus the window's deposits, 1000 + 100 = 1100. Profit is
        // 1300 - 1100 = 200 and commission 200 × 15% = 30, of which the agent gets 30 × 0.2 = 6
        // and the deal 30 - 6 = 24.
        assertEquals(1100, number(period.get("start_equity")), 0.001);
        assertEquals(200, number(period.get("profit")), 0.001);
        assertEquals(30, number(period.get("commission")), 0.001);
        assertEquals(6, number(period.get("agent_commission")), 0.001);
        assertEquals(24, number(period.get("deal_commission")), 0.001);
        assertEquals(30, number(jdbc.queryForObject("select commission from follow_commission where subscribe_id = ?", Object.class, s[0])), 0.001);
        // The deal's 24 goes into a wallet for the deal's customer, which had no wallet before.
        assertEquals(24, number(jdbc.queryForObject("select wallet_amount from follow_wallet where custom_id = ?", Object.class, s[1])), 0.001);
        // The agent started at 10, so 10 + 6 = 16, with one balance record of 6.
        assertEquals(16, number(jdbc.queryForObject("select balance from user_info where id = ?", Object.class, s[2])), 0.001);
        assertEquals(6, number(jdbc.queryForObject("select amount from agent_balance_record where agent_id = ?", Object.class, s[2])), 0.001);
        // The whole 30 is taken from the follower's login as a withdrawal row in the stub table.
        assertEquals(30, number(jdbc.queryForObject("select amount from stub_follow_withdraw where login = ?", Object.class, s[3])), 0.001);

        Map<String, Object> subscribe = jdbc.queryForMap("select * from follow_deal_subscribe where id = ?", s[0]);
        // The mark rises to the equity just charged, so the same profit is not charged again.
        assertEquals(1300, number(subscribe.get("equity")), 0.001);
        // The next window starts where this one ended and lasts one 7-day cycle; exact equality
        // holds because now was cut to whole seconds.
        assertEquals(end, ((Date) subscribe.get("calc_start_time")).getTime());
        assertEquals(end + 7 * DAY, ((Date) subscribe.get("calc_end_time")).getTime());
        // The Redis deadline moves to the new window end.
        assertEquals(end + 7 * DAY, redisService.getEntity("SUBSCRIBE_LIST_PREFIX_" + s[0], FollowDealSubscribeRedisEntity.class).getDeadLine().getTime());
    }

    @Test
    public void reportsShowTheSettledCommission() throws Exception {
        long[] s = subscription(true, now - 7 * DAY, now - 60000, 1000, 1200);
        // Called directly, so no Redis entry is needed. With no deposits, profit is 1200 - 1000 =
        // 200 and the split is again 30, 6 and 24.
        followCommissionService.calcBySubscribeList(Collections.singletonList(s[0]), 1);

        JSONObject search = new JSONObject();
        search.put("customId", s[1]);
        // The follow and manager report paths must give the same figures.
        for (String base : Arrays.asList("/follow/service/follow/report", "/manager/service/follow/report")) {
            JSONObject row = post(base + "/commission", search, null).getJSONArray("data").getJSONObject(0);
            assertEquals(30f, row.getFloatValue("commission"), 0.001f);
            assertEquals(6f, row.getFloatValue("agentCommission"), 0.001f);
            // agentRatio 20 is the 0.2 point shown as a percent.
            assertEquals(20f, row.getFloatValue("agentRatio"), 0.001f);
            assertEquals(24f, row.getFloatValue("dealCommission"), 0.001f);
            assertEquals(15f, row.getFloatValue("distributionRatio"), 0.001f);
            assertEquals(200f, row.getFloatValue("followProfit"), 0.001f);
            JSONObject period = post(base + "/period/commission", search, null);
            assertEquals(1, period.getJSONObject("pager").getIntValue("pageTotal"));
            // The period sum's dealRatio is 80, the deal's share beside the agent's 20.
            assertEquals(80f, period.getJSONObject("sum").getFloatValue("dealRatio"), 0.001f);
            assertEquals(6f, period.getJSONArray("data").getJSONObject(0).getFloatValue("agentCommission"), 0.001f);
        }
        String manager = "/manager/service/follow/report";
        // Only the manager path's exports are checked.
        assertEquals(24f, post(manager + "/commission/export", search, null).getJSONArray("data").getJSONObject(0).getFloatValue("dealCommission"), 0.001f);
        assertEquals(20f, post(manager + "/period/commission/export", search, null).getJSONArray("data").getJSONObject(0).getFloatValue("agentRatio"), 0.001f);
    }

    @Test
    public void unsubscribeSettlesThePeriodSoFarAndOnlyOnce() throws Exception {
        // The window still has four days to run, so only the unsubscribe can settle it now.
        long end = now + 4 * DAY;
        long[] s = subscription(true, now - 3 * DAY, end, 1000, 1300);
        track(s[0], end);

        JSONObject body = new JSONObject();
        body.put("id", s[0]);
        // Removal is only checked for code 200; checkUnsubscribe then does the settling.
        assertEquals(200, post("/follow/service/follow/subscribe/remove", body, null).getIntValue("code"));
        followMainTask.checkUnsubscribe();

        Map<String, Object> period = period(s[0]);
        // A period settled on unsubscribe has status 2, against 1 for the scheduled one in the
        // first test. Profit 1300 - 1000 = 300 at 15% gives 45.
        assertEquals(2, number(period.get("status")), 0);
        assertEquals(45, number(period.get("commission")), 0.001);
        long settledTo = ((Date) period.get("end_time")).getTime();
        // The period ends at settlement time, before the planned window end.
        assertEquals(true, settledTo >= now && settledTo < end);
        Map<String, Object> subscribe = jdbc.queryForMap("select * from follow_deal_subscribe where id = ?", s[0]);
        // clear becomes 1 while calc_end_time keeps its planned value, and the Redis entry is
        // gone.
        assertEquals(1, number(subscribe.get("clear")), 0);
        assertEquals(end, ((Date) subscribe.get("calc_end_time")).getTime());
        assertNull(redis.opsForValue().get("SUBSCRIBE_LIST_PREFIX_" + s[0]));
        assertEquals("MT4", jdbc.queryForObject("select follow_platform from follow_commission where subscribe_id = ?", String.class, s[0]));

        // Moving the window end into the past makes the period due by date, yet the rerun job must
        // leave a single period row.
        jdbc.update("update follow_deal_subscribe set calc_end_time = ? where id = ?", new Date(now - DAY), s[0]);
        mvc.perform(MockMvcRequestBuilders.get("/follow/task/manual/commission"));
        assertEquals(1, (long) jdbc.queryForObject("select count(1) from follow_period_commission where subscribe_id = ?", Long.class, s[0]));
    }

    @Test
    public void aPeriodCountsTheDepositsOfItsOwnWindowAndWaitsForItsEnd() throws Exception {
        long start = now - 7 * DAY;
        long end = now - 60000;
        long[] due = subscription(true, start, end, 1000, 1300);
        // A deposit exactly at start counts, one a second before start does not, and one exactly
        // at end does not: 1300 - (1000 + 100) = 200.
        dw(due[3], 100, start);
        dw(due[3], 500, start - 1000);
        dw(due[3], 1000, end);
        // Same start but ending tomorrow, so not yet due.
        long[] notDue = subscription(true, start, now + DAY, 1000, 1300);

        followCommissionService.calcBySubscribeList(Arrays.asList(due[0], notDue[0]), 1);

        assertEquals(200, number(period(due[0]).get("profit")), 0.001);
        assertEquals(0, (long) jdbc.queryForObject("select count(1) from follow_period_commission where subscribe_id = ?", Long.class, notDue[0]));
        // A subscription that is not yet due gets no period row and keeps its mark of 1000.
        assertEquals(1000, number(jdbc.queryForObject("select equity from follow_deal_subscribe where id = ?", Object.class, notDue[0])), 0.001);
    }

    @Test
    public void onlyProfitOverTheHighWaterMarkIsCharged() throws Exception {
        long start = now - 14 * DAY;
        // The window ended seven days ago and equity 900 is below the mark.
        long[] s = subscription(true, start, start + 7 * DAY, 1000, 900);
        dw(s[3], 50, start + DAY);

        followCommissionService.calcBySubscribeList(Collections.singletonList(s[0]), 1);
        // 900 - (1000 + 50) = -150, so there is no commission and no wallet row. The mark still
        // takes in the deposit and becomes 1050.
        assertEquals(-150, number(period(s[0]).get("profit")), 0.001);
        assertEquals(0, number(period(s[0]).get("commission")), 0.001);
        assertEquals(1050, number(jdbc.queryForObject("select equity from follow_deal_subscribe where id = ?", Object.class, s[0])), 0.001);
        assertEquals(0, (long) jdbc.queryForObject("select count(1) from follow_wallet where custom_id = ?", Long.class, s[1]));

        jdbc.update("update account_view_MT4 set equity = 1150 where login = ?", s[3]);
        // The second run settles the next window, from start + 7 days to now; the earlier deposit
        // lies outside it. Profit is 1150 - 1050 = 100 and commission is 15.
        followCommissionService.calcBySubscribeList(Collections.singletonList(s[0]), 1);
        assertEquals(100, number(period(s[0]).get("profit")), 0.001);
        assertEquals(15, number(period(s[0]).get("commission")), 0.001);
        assertEquals(1150, number(jdbc.queryForObject("select equity from follow_deal_subscribe where id = ?", Object.class, s[0])), 0.001);
    }

    @Test
    public void theDealTakesTheWholeCommissionWhenItsAgentIsNoAgent() throws Exception {
        // agentHasIbNo false leaves ib_no null; the deal's wallet already holds 5.
        long[] s = subscription(false, now - 7 * DAY, now - 60000, 1000, 1200);
        jdbc.update("insert into follow_wallet (custom_id, wallet_amount, frozen_amount) values (?, 5, 0)", s[1]);

        followCommissionService.calcBySubscribeList(Collections.singletonList(s[0]), 1);

        Map<String, Object> period = period(s[0]);
        assertEquals(0, number(period.get("agent_commission")), 0.001);
        // The deal takes all 30, so its wallet goes from 5 to 35, the agent stays at 10 and no
        // agent record is written.
        assertEquals(30, number(period.get("deal_commission")), 0.001);
        assertEquals(35, number(jdbc.queryForObject("select wallet_amount from follow_wallet where custom_id = ?", Object.class, s[1])), 0.001);
        assertEquals(10, number(jdbc.queryForObject("select balance from user_info where id = ?", Object.class, s[2])), 0.001);
        assertEquals(0, (long) jdbc.queryForObject("select count(1) from agent_balance_record where agent_id = ?", Long.class, s[2]));
    }
}
