/*
 * Drives the follow-trading daily jobs against MT4 view rows each test inserts for its own
 * unique() logins: trades, deposits and withdrawals, accounts, providers in follow_deal and
 * subscriptions, plus yesterday's Redis equity bounds. Jobs run through the manual GET endpoint,
 * FollowMainTask or FollowDailyDisplayService directly. Results are read back from follow_daily,
 * follow_daily_dw, follow_daily_balance and the display tables, from Redis keys, or from the
 * dashboard's HTTP answers. today and yesterday are fixed per test instance, so inserted times and
 * expected dates line up.
 */
package com.crm.follow.task.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.crm.follow.task.service.FollowDailyDisplayService;
import com.crm.follow.task.service.FollowMainTask;
import com.crm.follow.task.support.TestSupport;
import com.crm.rely.backend.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Daily statistics (through the manual endpoints), display from views, deal-account balances and the daily dashboard,
 * on MT4 rows of their own.
 */
public class FollowDailyJobsTest extends TestSupport {
    private static final long HOUR = 3600000L;

    @Autowired
    private FollowMainTask followMainTask;
    @Autowired
    private FollowDailyDisplayService followDailyDisplayByPrevService;

    /**
     * The pure date of now; a trade closing at yesterday is the first instant of yesterday's
     * window.
     */
    private final Date today = DateUtil.getPureDate(new Date());
    private final Date yesterday = DateUtil.addDate(today, -1);

    @Test
    public void dailyJobsSumYesterdaysWindowPerLoginAndRankTheProviders() throws Exception {
        // d and weak are providers; f follows d.
        long d = unique(), weak = d + 1, f = d + 2;
        long dealId = deal(d, 1000, 3);
        deal(weak, 1000, 3);
        follow(dealId, d, f);
        account(d, 1000, 1050);
        account(f, 500, 510);
        account(weak, 800, 800);
        // Yesterday's Redis equity bounds for d, 900 to 1100, as if calcBalance had kept them.
        yesterdaysBounds(d, 900, 1100);

        // In the window d has two symbol 1 trades (100 and -40) and one symbol 2 trade (20);
        // today's 7 and the 1000 closed before yesterday fall outside.
        trade(d, 1, 100, 1.0, yesterday);                    // first instant of the window
        trade(d, 1, -40, 0.5, new Date(yesterday.getTime() + 12 * HOUR));
        trade(d, 2, 20, 0.2, new Date(yesterday.getTime() + 13 * HOUR));
        trade(d, 1, 7, 3.0, today);                          // outside: today
        trade(d, 1, 1000, 3.0, new Date(yesterday.getTime() - HOUR));
        trade(f, 1, 30, 1.0, new Date(yesterday.getTime() + 10 * HOUR));
        trade(weak, 1, -10, 0.1, new Date(yesterday.getTime() + 10 * HOUR));
        // Only the 500 deposit and the -200 withdrawal fall in yesterday's window; the 999 is
        // today's.
        dw(d, 500, new Date(yesterday.getTime() + 9 * HOUR));
        dw(d, -200, new Date(yesterday.getTime() + 15 * HOUR));
        dw(d, 999, today);

        // Each job must answer 200 in this order.
        for (String job : new String[]{"daily", "dw", "balance", "display"}) {
            assertEquals(job, "200", manual(job));
        }

        Map<String, Object> sym1 = jdbc.queryForMap("select * from follow_daily where login=? and `date`=? and symbol_type=1", d, yesterday);
        // Symbol 1 sums 2 orders: profit 100 - 40 = 60, max win 100, max loss -40, min equity 900
        // from the Redis bounds.
        assertEquals(2, sym1.get("order_amount"));
        assertEquals(60f, sym1.get("profit"));
        assertEquals(100f, sym1.get("max_win"));
        assertEquals(-40f, sym1.get("max_loss"));
        assertEquals(900f, sym1.get("min_equity"));
        // d's own row has no deal login, while f's row carries d as the provider it follows.
        assertNull(sym1.get("deal_login"));
        assertEquals(d, jdbc.queryForObject("select deal_login from follow_daily where login=? and `date`=?", Long.class, f, yesterday).longValue());
        Map<String, Object> dw = jdbc.queryForMap("select * from follow_daily_dw where login=? and `date`=?", d, yesterday);
        assertEquals(500f, dw.get("deposit"));
        assertEquals(-200f, dw.get("withdrawal"));
        // Today's end equity is the account's 1050.
        assertEquals(1050f, jdbc.queryForObject("select end_equity from follow_daily_balance where login=? and `date`=?", Float.class, d, today), 0);

        Map<String, Object> display = jdbc.queryForMap("select * from follow_display where login=? and `date`=?", d, yesterday);
        // All three of d's window orders count: total profit 100 - 40 + 20 = 80, and f's 30 is
        // follow income.
        assertEquals(3, display.get("amount"));
        assertEquals(80f, (Float) display.get("total_profit"), 0.001);
        assertEquals(30f, (Float) display.get("follow_income"), 0.001);
        assertEquals(80f / 1500, (Float) display.get("income"), 0.0001);
        // The drawdown is (1100 - 900) / 1100 from yesterday's bounds.
        assertEquals("a first row's low is its day's own", 200f / 1100, (Float) display.get("draw_down"), 0.0001);
        int weakRanking = jdbc.queryForObject("select ranking from follow_display where login=? and `date`=?", Integer.class, weak, yesterday);
        // d, with profit 80, ranks ahead of weak, with -10.
        assertTrue((Integer) display.get("ranking") < weakRanking);
    }

    @Test
    public void displayFromViewSumsTheTradesSinceApproval() throws Exception {
        // The provider is approved three days ago, so the trade two days ago counts and today's
        // does not.
        long d = unique();
        deal(d, 1000, 3);
        trade(d, 1, 50, 1.0, DateUtil.addDate(yesterday, -1));
        trade(d, 1, -20, 2.0, new Date(yesterday.getTime() + HOUR));
        trade(d, 1, 10, 1.0, today);
        dw(d, 300, DateUtil.addDate(yesterday, -1));
        // d's own row with equity 800 to 1000, and a follower row of d with profit 12.
        jdbc.update("insert into follow_daily (login, deal_login, `date`, profit, min_equity, max_equity) values (?,?,?,?,?,?),(?,?,?,?,?,?)",
                d, null, yesterday, 30, 800, 1000, d + 1, d, yesterday, 12, 0, 0);

        assertEquals("200", manual("calcDisplayFromView"));

        // From approval to yesterday: 2 trades, profit 50 - 20 = 30, deposit 300, losing volume 2,
        // drawdown (1000 - 800) / 1000 = 0.2, follow income 12.
        Map<String, Object> row = jdbc.queryForMap("select * from follow_display_temp where login=? and `date`=?", d, yesterday);
        assertEquals(2, row.get("amount"));
        assertEquals(30f, row.get("total_profit"));
        assertEquals(300f, row.get("deposit"));
        assertEquals(2f, row.get("max_loss_volume"));
        assertEquals(0.2f, (Float) row.get("draw_down"), 0.0001);
        assertEquals(12f, row.get("follow_income"));
    }

    /**
     * A past day recomputed: dated that day, its trading days and followers' profit from it; a day without followers' profit
     * keeps the total. A provider that fails to compute keeps its totals.
     */
    @Test
    public void displayByDateBuildsTheGivenDayOnTheDayBefore() throws Exception {
        // The provider is approved 25 days ago; day0 and day1 are 21 and 20 days ago.
        long d = unique(), f = d + 1;
        Date day0 = DateUtil.addDate(today, -21), day1 = DateUtil.addDate(today, -20);
        deal(d, 1000, 25);
        // One order of d on each day, and a follower profit of 12 on day0 only.
        jdbc.update("insert into follow_daily (login, deal_login, `date`, order_amount, profit) values (?,null,?,1,5),(?,?,?,1,12),(?,null,?,1,5)",
                d, day0, f, d, day0, d, day1);
        // day0 is computed first so day1 builds on it.
        followDailyDisplayByPrevService.calcAllDealerByDate(day0);
        followDailyDisplayByPrevService.calcAllDealerByDate(day1);

        Map<String, Object> row = jdbc.queryForMap("select * from follow_display where login=? and `date`=?", d, day1);
        // One order per day gives 2, and day1 keeps day0's follow income of 12.
        assertEquals(2, row.get("amount"));
        assertEquals(2f / 6, (Float) row.get("avg_amount"), 1e-4);   // 6 days from the approval day to the end of day1
        assertEquals(12f, row.get("follow_income"));

        Date day2 = DateUtil.addDate(today, -19);
        // Clearing the deal's equity makes day2 fail for this provider; day2 is then expected to
        // carry day1's totals instead of adding its order.
        jdbc.update("update follow_deal set equity=null where deal_login=?", d);
        jdbc.update("insert into follow_daily (login, `date`, order_amount) values (?,?,1)", d, day2);
        followDailyDisplayByPrevService.calcAllDealerByDate(day2);
        row = jdbc.queryForMap("select * from follow_display where login=? and `date`=?", d, day2);
        assertEquals(2, row.get("amount"));   // the day before's row, carried
        assertEquals(12f, row.get("follow_income"));
    }

    @Test
    public void calcBalanceKeepsTodaysBoundsPerDealAccount() throws Exception {
        long d = unique();
        // One provider with 1000 balance and equity at the first run.
        deal(d, 1000, 1);
        account(d, 1000, 1000);
        followMainTask.calcBalance();
        jdbc.update("update account_view_MT4 set balance=800, equity=1200 where login=?", d);
        // After the second run, with balance 800 and equity 1200, today's key holds the extremes
        // of both runs.
        followMainTask.calcBalance();

        // The key uses today's date in yyyyMMdd.
        String key = "FOLLOW_DEAL_ACCOUNT_PREFIX_" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        JSONObject bounds = JSON.parseArray(redis.opsForValue().get(key)).stream().map(o -> (JSONObject) o)
                .filter(o -> o.getLongValue("login") == d).findFirst().get();
        assertEquals("800.0/1000.0/1000.0/1200.0", bounds.getFloat("minBalance") + "/" + bounds.getFloat("maxBalance") + "/"
                + bounds.getFloat("minEquity") + "/" + bounds.getFloat("maxEquity"));
    }

    @Test
    public void dashboardShowsTheProvidersDay() throws Exception {
        long d = unique(), rival = d + 1, f = d + 2;
        // d is the provider, rival the one just ahead of it, and f its follower.
        long dealId = deal(d, 1000, 3);
        account(d, 1000, 1040);
        jdbc.update("insert into custom_login (login, custom_id, platform, type) values (?,?,'MT4',1)", d, d);
        // later runs lead: only this run's rival is ahead of d on yesterday's board
        float total = 10000000 + System.currentTimeMillis() / 1000 % 6000000;
        // rival's total is one above d's, so d ranks 2; d's win rate 0.5 is returned as stored.
        display(d, total, 0.5f);
        display(rival, total + 1, 0.1f);
        // d's profits: 10 two days ago, then 3 (symbol 1) and 2 (symbol 2) yesterday; volumes 1.5,
        // 0.5 and 1.
        jdbc.update("insert into follow_daily (login, `date`, symbol_type, volume, profit) values (?,?,1,1.5,10),(?,?,1,0.5,3),(?,?,2,1,2)",
                d, DateUtil.addDate(yesterday, -1), d, yesterday, d, yesterday);
        // Yesterday's start balance 900 and equity 1000 against the account's 1000 and 1040 give
        // increments 100 and 40.
        jdbc.update("insert into follow_daily_balance (login, `date`, start_balance, start_equity) values (?,?,900,1000)", d, yesterday);
        // An open position with profit 12.
        jdbc.update("insert into trade_position_view_MT4 (login, cmd, volume, open_time, profit) values (?,0,1,?,12)", d, new Date());
        // A closed trade one second into today with profit 7.
        trade(d, 1, 7, 1, new Date(today.getTime() + 1000));
        long subscribeId = follow(dealId, d, f);
        // 25 of follower profit for f's subscription to d.
        jdbc.update("insert into follow_order_record (subscribe_id, deal_login, follow_login, follow_profit) values (?,?,?,25)", subscribeId, d, f);
        String body = "{\"login\":" + d + "}";

        JSONObject summary = post("/follow/service/follow/daily/summary", body, null).getJSONObject("data");
        assertEquals("2", summary.getString("ranking"));
        assertEquals(0.5f, summary.getFloat("winRate"), 0);
        JSONObject index = post("/follow/service/follow/daily/index", body, null).getJSONObject("data");
        assertEquals("1:100", index.getString("leverage"));
        assertEquals(total, index.getFloat("totalProfit"), 0);
        JSONArray line = post("/follow/service/follow/daily/chart/line", body, null).getJSONArray("data");
        // The line's second point is 15, the same as the three profits 10 + 3 + 2.
        assertEquals(15f, line.getJSONObject(1).getFloat("amount"), 0);
        JSONObject symbol = post("/follow/service/follow/daily/chart/symbol", body, null).getJSONObject("data");
        // Volumes 1.5 + 0.5 + 1 = 3, and symbol 1's profit 10 + 3 = 13.
        assertEquals(3f, symbol.getFloat("totalVolume"), 0);
        assertEquals(13f, symbol.getJSONArray("profits").getJSONObject(0).getFloat("amount"), 0);
        JSONObject compare = post("/follow/service/follow/daily/compare", body, null).getJSONObject("data");
        assertEquals("100.0/40.0/12.0/7.0", compare.getFloat("balanceIncrement") + "/" + compare.getFloat("equityIncrement") + "/"
                + compare.getFloat("position") + "/" + compare.getFloat("profitIncrement"));
        // The profit adds today's closed 7 to the stored total.
        assertEquals(total + 7, compare.getFloat("profit"), 0);
        // One follower, one open position and one closed trade for d, asked as signed-in customer
        // d.
        JSONObject deal = post("/follow/service/follow/daily/deal", body, signIn("PREFIX_CUSTOM", d)).getJSONObject("data");
        assertEquals("1/1/1", deal.getInteger("followNum") + "/" + deal.getInteger("position") + "/" + deal.getInteger("closed"));
        // f is no provider, so the same call returns an error message instead of data.
        assertEquals("该账户不是信号源", post("/follow/service/follow/daily/deal", "{\"login\":" + f + "}", signIn("PREFIX_CUSTOM", d)).getString("msg"));
        JSONArray profit = post("/follow/service/follow/daily/subscribe/profit", "{\"login\":" + f + "}", null).getJSONArray("data");
        assertEquals(25f, profit.getJSONObject(0).getFloat("profit"), 0);
    }

    /** The display step after the six parts needs all of them at 200 over every row of the database (the zombie check calls 001). */
    @Test
    public void startDailyRunsTheDailyParts() throws Exception {
        // zombie is a provider with no trades at all.
        long d = unique(), zombie = d + 1;
        deal(d, 1000, 3);
        long zombieId = deal(zombie, 1000, 3);                                  // no trade for 30 days
        account(d, 1000, 1000);
        // Bounds 990 to 1030 give a drawdown of (1030 - 990) / 1030.
        yesterdaysBounds(d, 990, 1030);
        trade(d, 1, 25, 1.0, new Date(yesterday.getTime() + HOUR));
        dw(d, 100, new Date(yesterday.getTime() + HOUR));
        // Registers d as a signal added yesterday, so its one trade yesterday is counted.
        assertEquals(200, post("/follow/service/follow/deal/signal/newSignal", "{\"login\":" + d + ",\"platform\":\"MT4\",\"addTime\":"
                + yesterday.getTime() + "}", null).getIntValue("code"));
        // the zombie check asks 001, which is not running here, to end the live subscriptions of providers without trades:
        // other tests' providers have none left
        jdbc.update("update follow_deal_subscribe set end_time = now() where `status` = 1 and end_time is null");

        // Runs every daily part in one call.
        followMainTask.startDaily();

        assertEquals(25f, jdbc.queryForObject("select profit from follow_daily where login=? and `date`=?", Float.class, d, yesterday), 0);
        assertEquals(1000f, jdbc.queryForObject("select start_balance from follow_daily_balance where login=? and `date`=?", Float.class, d, today), 0);
        assertEquals(100f, jdbc.queryForObject("select deposit from follow_daily_dw where login=? and `date`=?", Float.class, d, yesterday), 0);
        assertEquals(1, (int) jdbc.queryForObject("select trades from follow_deal_signal where login=?", Integer.class, d));
        // d appears in the period equity key and zombie in the zombie list.
        assertTrue(redis.opsForValue().get("FOLLOW_SCORE_PERIOD_DEAL_EQUITY_PREFIX").contains(String.valueOf(d)));
        assertTrue(JSON.parseArray(redis.opsForValue().get("ZOMBIE_FOLLOW_DEAL_LIST")).stream()
                .anyMatch(z -> ((JSONObject) z).getLongValue("id") == zombieId));
        assertEquals(40f / 1030, jdbc.queryForObject("select draw_down from follow_display where login=? and `date`=?", Float.class, d, yesterday), 1e-4);
    }

    /** The equity bounds that calcBalance kept for the login yesterday. */
    private void yesterdaysBounds(long login, float minEquity, float maxEquity) {
        // Appends to yesterday's array if present, so other entries stay; balance bounds are fixed
        // at 1000.
        String key = "FOLLOW_DEAL_ACCOUNT_PREFIX_" + new SimpleDateFormat("yyyyMMdd").format(yesterday);
        JSONArray bounds = redis.hasKey(key) ? JSON.parseArray(redis.opsForValue().get(key)) : new JSONArray();
        JSONObject entity = new JSONObject();
        entity.put("login", login);
        entity.put("minBalance", 1000);
        entity.put("maxBalance", 1000);
        entity.put("minEquity", minEquity);
        entity.put("maxEquity", maxEquity);
        bounds.add(entity);
        redis.opsForValue().set(key, bounds.toJSONString());
    }

    private String manual(String job) throws Exception {
        return mvc.perform(MockMvcRequestBuilders.get("/follow/task/manual/" + job)).andReturn().getResponse().getContentAsString();
    }

    /** An approved MT4 signal provider, approved (and its history starting) daysAgo days before today. */
    private long deal(long login, float equity, int daysAgo) {
        // Approval and history start an hour into the day daysAgo days back, with status 2.
        Date approved = new Date(DateUtil.addDate(today, -daysAgo).getTime() + HOUR);
        jdbc.update("insert into follow_deal (deal_login, deal_platform, deal_custom_id, status, equity, approve_time, history_time) values (?,'MT4',?,2,?,?,?)",
                login, login, equity, approved, approved);
        return jdbc.queryForObject("select max(id) from follow_deal where deal_login=?", Long.class, login);
    }

    private long follow(long dealId, long dealLogin, long followLogin) {
        // A live subscription (status 1) from three days ago to thirty days ahead.
        jdbc.update("insert into follow_deal_subscribe (deal_id, deal_login, follow_login, follow_platform, status, protect, start_time, end_time) values (?,?,?,'MT4',1,0,?,?)",
                dealId, dealLogin, followLogin, DateUtil.addDate(today, -3), DateUtil.addDate(today, 30));
        return jdbc.queryForObject("select max(id) from follow_deal_subscribe where follow_login=?", Long.class, followLogin);
    }

    private void account(long login, double balance, double equity) {
        // Leverage 100, reported as 1:100 by the index endpoint.
        jdbc.update("insert into account_view_MT4 (login, balance, equity, credit, leverage, registration) values (?,?,?,0,100,?)",
                login, balance, equity, today);
    }

    private void trade(long login, int symbolType, double profit, double volume, Date closeTime) {
        // The trade opens an hour before it closes.
        jdbc.update("insert into trade_history_view_MT4 (login, symbol, symbol_type, cmd, volume, open_time, close_time, profit, sl) values (?,'EURUSD',?,0,?,?,?,?,0)",
                login, symbolType, volume, new Date(closeTime.getTime() - HOUR), closeTime, profit);
    }

    private void dw(long login, double amount, Date closeTime) {
        // cmd 6 rows; a positive amount is a deposit and a negative one a withdrawal.
        jdbc.update("insert into trade_dw_view_MT4 (login, cmd, profit, close_time) values (?,6,?,?)", login, amount, closeTime);
    }

    private void display(long login, float totalProfit, float winRate) {
        // A display row for yesterday with the given total profit and win rate.
        jdbc.update("insert into follow_display (login, `date`, amount, total_profit, win_rate, income, follow_income, draw_down, recent_draw_down,"
                + " profit_rate, max_win_time, max_loss_time) values (?,?,4,?,?,0.1,0,0.1,0,2,3600000,0)", login, yesterday, totalProfit, winRate);
    }
}
