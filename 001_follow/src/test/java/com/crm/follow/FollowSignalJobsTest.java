/*
 * Tests the signal board as seen by a customer of one IB. Two of the IB's providers and one
 * provider of another IB are seeded, and a redis access token is stored for the customer. The test
 * then checks the list filter, the ordering, the single view, the equity and profit/loss charts,
 * the refresh date, and that listing still works without account rows.
 */
package com.crm.follow;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.crm.follow.support.TestSupport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;

/** Signal board. */
public class FollowSignalJobsTest extends TestSupport {

    @Test
    public void signalBoard() throws Exception {
        // agent is the IB's user id. Its ib_no "IB" + agent ties the customer's token to l1 and
        // l2.
        long agent = unique(), l1 = unique(), l2 = unique(), other = unique();
        jdbc.update("insert into user_info (id, ib_no) values (?, ?)", agent, "IB" + agent);
        // two exclusive providers of the customer's IB and one of another IB
        for (long login : new long[]{l1, l2, other}) {
            // All three providers are approved, valid and have permission_display 2. Only other
            // carries a different ib_no.
            jdbc.update("insert into follow_deal (deal_login, deal_platform, status, valid, permission_display, ib_no, approve_time) values (?, 'MT4', 2, 1, 2, ?, now())",
                    login, login == other ? "IB" + other : "IB" + agent);
            jdbc.update("insert into follow_deal_signal (login, platform, pl_rate, pl, volume, win_rate, max_dd_rate, activity, profit, loss, deposit,"
                    + " withdraw, credit, avg_hold_volume, max_hold_volume, avg_daily_trades, follows_pl, avg_hold_time, sl_rate)"
                    + " values (?, 'MT4', ?, 10, 1, 0.5, 0.1, 0.5, 12, -2, 1000, 0, 0, 1, 1, 1, 0, 60000, 0)", login, login == l1 ? 0.2 : 0.8);
            jdbc.update("insert into account_view_MT4 (login, balance, equity, leverage) values (?, 1000, 1100, 100)", login);
        }
        // Only l1 gets a custom_login row with group_type 8, which the board shows as "Cent".
        jdbc.update("insert into custom_login (login, platform, group_type) values (?, 'MT4', 8)", l1);

        String token = UUID.randomUUID().toString();
        // The access token is stored in redis under "ACCESS_TOKEN_" + token. Its
        // customInfo.agentId links the customer to the agent's IB.
        redis.opsForValue().set("ACCESS_TOKEN_" + token, "{\"prefix\":\"PREFIX_CUSTOM\",\"customInfo\":{\"id\":" + unique()
                + ",\"agentId\":" + agent + ",\"permissionDisplay\":2}}");
        JSONObject list = post("/follow/deal/signal/search/list", "{\"page\":{\"current\":1,\"row\":10}}", token);
        // The provider of the other IB is filtered out, which leaves two providers.
        assertEquals(2, (int) list.getJSONObject("pager").getInteger("pageTotal"));
        JSONArray rows = list.getJSONArray("data");
        // By default the board lists l2 (pl_rate 0.8) before l1 (0.2).
        assertEquals(l2, (long) rows.getJSONObject(0).getLong("login"));
        assertEquals(l1, (long) rows.getJSONObject(1).getLong("login"));
        assertEquals("Cent", rows.getJSONObject(1).getString("groupTypeName"));
        // dealEquity is taken from the account row's equity of 1100, not from the balance of 1000.
        assertEquals(1100F, rows.getJSONObject(1).getFloatValue("dealEquity"), 0.001);
        // orderType 2 reverses the default order, so l1 comes first.
        rows = post("/follow/deal/signal/search/list", "{\"orderType\":2,\"page\":{\"current\":1,\"row\":10}}", token).getJSONArray("data");
        assertEquals(l1, (long) rows.getJSONObject(0).getLong("login"));

        long id = rows.getJSONObject(0).getLong("id");                   // a board row opens its signal
        JSONObject single = post("/follow/deal/signal/search/single", "{\"id\":" + id + "}", token).getJSONObject("data");
        assertEquals(l1, (long) single.getLong("login"));
        assertEquals("Cent", single.getString("groupTypeName"));

        jdbc.update("insert into follow_deal_signal_daily (login, `date`, equity, pl) values (?, '2001-01-02', 120, 2), (?, '2001-01-01', 100, 1)", l1, l1);
        // The equity chart returns points oldest first, 100 then 120, although they were inserted
        // newest first.
        JSONArray equity = post("/follow/deal/signal/equityChart", "{\"login\":" + l1 + "}", token).getJSONArray("data");
        assertEquals(100D, equity.getJSONObject(0).getDoubleValue("doubleAmount"), 0.001);
        assertEquals(120D, equity.getJSONObject(1).getDoubleValue("doubleAmount"), 0.001);
        JSONArray pl = post("/follow/deal/signal/plChart", "{\"login\":" + l1 + "}", token).getJSONArray("data");
        // The second point of the profit/loss chart is the later day's pl of 2.
        assertEquals(2D, pl.getJSONObject(1).getDoubleValue("doubleAmount"), 0.001);
        // The refresh date is the latest date in the whole daily table, formatted to the minute.
        Date max = jdbc.queryForObject("select max(`date`) from follow_deal_signal_daily", Date.class);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(max), post("/follow/deal/signal/refreshDate", "{}", token).getString("data"));
        // rows whose logins have no account row are still listed
        jdbc.update("delete from account_view_MT4 where login in (?, ?)", l1, l2);
        assertEquals(2, post("/follow/deal/signal/search/list", "{\"page\":{\"current\":1,\"row\":10}}", token).getJSONArray("data").size());
    }
}
