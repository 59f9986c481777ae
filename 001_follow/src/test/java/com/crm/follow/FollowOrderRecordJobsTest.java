/*
 * Checks the order record list for one MT4 login of an approved provider whose history time is the
 * tenth. The test seeds four trades, posts the login to the list endpoint, and checks which trades
 * are listed, their order, and the sums.
 */
package com.crm.follow;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.crm.follow.support.TestSupport;

import org.junit.Test;

/** Order records: the provider's closed trades since its history time. */
public class FollowOrderRecordJobsTest extends TestSupport {

    @Test
    public void orderRecords() throws Exception {
        long login = unique();
        jdbc.update("insert into custom_login (login, platform) values (?, 'MT4')", login);
        jdbc.update("insert into follow_deal (deal_login, deal_platform, status, history_time, approve_time) values (?, 'MT4', 2, '2024-01-10', now())", login);
        // before the history time, a buy, a sell and a balance operation
        String trade = "insert into trade_history_view_MT4 (login, cmd, volume, open_time, close_time, profit, commission, storage, symbol) values (?, ?, ?, ?, ?, ?, ?, ?, 'EURUSD')";
        // This trade closed on the fifth, before the history time, so it must not be listed.
        jdbc.update(trade, login, 0, 5, "2024-01-04", "2024-01-05", 500, 0, 0);
        // Total profit is profit plus commission plus storage: 100 - 5 - 2 = 93.
        jdbc.update(trade, login, 0, 1, "2024-01-11", "2024-01-12", 100, -5, -2);
        jdbc.update(trade, login, 1, 2, "2024-01-14", "2024-01-15", -40, -5, 0);
        // The cmd 6 row is left out even though its profit is 1000.
        jdbc.update(trade, login, 6, 0, "2024-01-16", "2024-01-16", 1000, 0, 0);

        JSONObject answer = post("/follow/order/record/list", "{\"login\":" + login + "}", null);
        assertEquals(2, (int) answer.getJSONObject("pager").getInteger("pageTotal"));
        JSONArray rows = answer.getJSONArray("data");
        // Trades are listed latest close first: the sell closed on the fifteenth and the buy on
        // the twelfth.
        assertEquals("Sell", rows.getJSONObject(0).getString("cmd"));
        assertEquals("Buy", rows.getJSONObject(1).getString("cmd"));
        assertEquals(93F, rows.getJSONObject(1).getFloatValue("totalProfit"), 0.001);
        JSONObject sum = answer.getJSONObject("sum");
        assertEquals(3F, sum.getFloatValue("volume"), 0.001);
        // Sums cover only the two listed trades: volume 1 + 2 = 3, and total profit 93 + (-40 - 5)
        // = 48.
        assertEquals(48F, sum.getFloatValue("totalProfit"), 0.001);
    }
}
