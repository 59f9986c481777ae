/*
 * Covers the signal jobs. These are the newSignal endpoint, the initSignal manual job that starts
 * signals for approved providers, the minute equity task that keeps each day's minimum and maximum
 * equity in Redis, and the daily calcSignal job. Account views and trades are seeded through jdbc.
 * Results are read back as the newest row per login and from the JSON array under a Redis key
 * suffixed with the date.
 */
package com.crm.follow.task.signal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.crm.follow.task.service.impl.FollowMainTaskImpl;
import com.crm.follow.task.support.TestSupport;
import com.crm.rely.backend.core.entity.follow.signal.FollowSignalHwmEntity;
import com.crm.rely.backend.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.Assert.assertEquals;

/** New signal, initSignal, the minute equity task and the daily signal calculation. */
public class FollowDealSignalJobsTest extends TestSupport {

    private static final long HOUR = 3600000L;

    /**
     * The concrete class is injected and startFollowSignalEquityTask is called on it directly.
     */
    @Autowired
    private FollowMainTaskImpl followMainTask;

    private void account(long login, double equity) {
        // Each account gets group type 1, with balance equal to equity.
        jdbc.update("insert into account_view_MT4 (login, equity, balance, group_type) values (?, ?, ?, 1)", login, equity, equity);
    }

    private JSONObject newSignal(long login, Date addTime) throws Exception {
        JSONObject body = new JSONObject();
        body.put("login", login);
        body.put("platform", "MT4");
        // addTime is sent as epoch milliseconds.
        body.put("addTime", addTime.getTime());
        return post("/follow/service/follow/deal/signal/newSignal", body, null);
    }

    private String manual(String path) throws Exception {
        return mvc.perform(MockMvcRequestBuilders.get("/follow/task/manual/" + path)).andReturn().getResponse().getContentAsString();
    }

    private Map<String, Object> row(String table, long login) {
        // The table name is concatenated into the query, and the helper is only called with
        // constant names; the newest row by id is returned.
        return jdbc.queryForMap("select * from " + table + " where login = ? order by id desc limit 1", login);
    }

    private FollowSignalHwmEntity hwm(Date day, long login) {
        String text = redis.opsForValue().get("FOLLOW_SIGNAL_HWM_REDIS_HEADER_" + new SimpleDateFormat("yyyyMMdd").format(day));
        // Returns null when the day's array has no entry for the login.
        return JSON.parseArray(text, FollowSignalHwmEntity.class).stream().filter(e -> e.getLogin() == login).findFirst().orElse(null);
    }

    @Test
    public void signalsAreAddedAndTheDaysEquityRangeIsKept() throws Exception {
        long login = unique(), provider = login + 1;
        account(login, 1000);
        account(provider, 500);

        assertEquals(200, newSignal(login, new Date()).getIntValue("code"));
        // The repeated post checks that a second signal on the same day does not add a second
        // daily row.
        assertEquals(200, newSignal(login, new Date()).getIntValue("code"));
        assertEquals(1000.0, row("follow_deal_signal", login).get("start_equity"));
        assertEquals(1000.0, row("follow_deal_signal_daily", login).get("hwm"));
        assertEquals("one daily row a day", 1L,
                jdbc.queryForObject("select count(1) from follow_deal_signal_daily where login = ?", Long.class, login).longValue());

        jdbc.update("insert into follow_deal (deal_login, deal_platform, `status`, approve_time) values (?, 'MT4', 2, now())", provider);
        assertEquals("SUCCESS", manual("initSignal"));
        // initSignal picks up the provider inserted with status 2 and starts its signal at its
        // account equity of 500.
        assertEquals(500.0, row("follow_deal_signal", provider).get("start_equity"));

        followMainTask.startFollowSignalEquityTask();
        jdbc.update("update account_view_MT4 set equity = 900 where login = ?", login);
        // The first run sees 1000 and the second sees 900 after the update, so the day's range
        // must span 900 to 1000.
        followMainTask.startFollowSignalEquityTask();
        FollowSignalHwmEntity range = hwm(new Date(), login);
        assertEquals(900.0, range.getMinEquity(), 0.001);
        assertEquals(1000.0, range.getMaxEquity(), 0.001);
    }

    @Test
    public void dailyCalculationMovesTheHighWaterMarkWithDepositsAndKeepsTheLargestDrawdown() throws Exception {
        long login = unique(), late = login + 1;
        // a day of its own, so that no other run's daily rows share it
        Date day = DateUtil.addDate(DateUtil.getPureDate(new Date()), (int) (40000 + login % 20000));
        Date prev = DateUtil.addDate(day, -1);
        account(login, 1000);
        assertEquals(200, newSignal(login, prev).getIntValue("code"));
        account(late, 800);
        assertEquals(200, newSignal(late, DateUtil.addDate(prev, -1)).getIntValue("code"));      // no daily row nor range yesterday
        // A drawdown of 0.1 is kept from yesterday so that the new one can be compared with it.
        jdbc.update("update follow_deal_signal_daily set max_dd_rate = 0.1 where login = ?", login);
        // Yesterday's range of 900 to 1100 is written directly, in the shape hwm() parses.
        redis.opsForValue().set("FOLLOW_SIGNAL_HWM_REDIS_HEADER_" + new SimpleDateFormat("yyyyMMdd").format(prev),
                "[{\"login\":" + login + ",\"minEquity\":900,\"maxEquity\":1100}]");
        // A deposit of 200 at noon on prev.
        jdbc.update("insert into trade_dw_view_MT4 (login, cmd, profit, close_time) values (?, 6, 200, ?)",
                login, new Date(prev.getTime() + 12 * HOUR));
        // One closed trade with profit 50 between 9:00 and 10:00 on prev; it is the only trade
        // counted.
        jdbc.update("insert into trade_history_view_MT4 (login, symbol, cmd, volume, profit, sl, open_time, close_time) values (?, 'EURUSD', 0, 1, 50, 0, ?, ?)",
                login, new Date(prev.getTime() + 9 * HOUR), new Date(prev.getTime() + 10 * HOUR));
        jdbc.update("insert into trade_history_view_MT4 (login, cmd, profit, close_time) values (?, 6, 200, ?)",     // the balance operation, no trade
                login, new Date(prev.getTime() + 12 * HOUR));
        jdbc.update("update account_view_MT4 set equity = 1500 where login = ?", login);

        // calcSignal for day processes prev's range, deposit and trades.
        assertEquals("SUCCESS", manual("calcSignal/" + new SimpleDateFormat("yyyyMMdd").format(day)));

        Map<String, Object> daily = row("follow_deal_signal_daily", login);
        assertEquals(day, daily.get("date"));
        // Trace: the high-water mark is max(1100, 1000 + 200) = 1200, the low is 900 from the
        // range, and the drawdown is (1200 - 900)/1200 = 0.25, which is above 0.1.
        assertEquals("max(day's peak 1100, 1000 + deposit 200)", 1200.0, daily.get("hwm"));
        assertEquals(900.0, daily.get("lwm"));
        assertEquals("(1200 - 900) / 1200 beats yesterday's 0.1", 0.25, (Double) daily.get("max_dd_rate"), 1e-9);
        // The daily equity of 1300 is the account's 1500 less the 200 deposit.
        assertEquals(1300.0, daily.get("equity"));
        Map<String, Object> signal = row("follow_deal_signal", login);
        assertEquals(0.25, (Double) signal.get("max_dd_rate"), 1e-9);
        assertEquals(1, signal.get("trades"));
        assertEquals("1", signal.get("activity_line"));
        // Trace: (1500 - 200 - 1000)/1200 = 300/1200 = 0.25.
        assertEquals("(1500 - 200 - 1000) / 1200", 0.25, (Double) signal.get("pl_rate"), 1e-9);
        // late has neither yesterday's range nor a daily row for it, so its high-water mark comes
        // from its account equity of 800.
        assertEquals("today's equity is the peak", 800.0, row("follow_deal_signal_daily", late).get("hwm"));
    }
}
