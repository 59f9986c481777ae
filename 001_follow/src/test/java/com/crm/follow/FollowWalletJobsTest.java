/*
 * Exercises the follow service's wallet and favourites endpoints and checks their effects directly
 * in the database. Each test makes its own customer. Balance changes go through the pay/update
 * endpoint with no Access-Token, and the wallet row and its history count are read back together
 * in one query. The wallet test also reads the wallet through the manager single and list
 * endpoints, which take form parameters instead of a JSON body.
 */
package com.crm.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.crm.follow.support.TestSupport;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/** Wallet, favourites. */
public class FollowWalletJobsTest extends TestSupport {

    private long customer() {
        long customId = unique();
        // The custom_info row gives the customer an id and a c_id one higher; the returned id is
        // what pay and signIn use.
        jdbc.update("insert into custom_info (id, c_id) values (?, ?)", customId, customId + 1);
        return customId;
    }

    /**
     * recordType 1 moves the available amount by amount, negative to take money out. recordType 2
     * freezes when frozen is 0 and releases when frozen is 1, as walletBalanceRules shows. A null
     * frozen is written into the JSON as null.
     */
    private JSONObject pay(long customId, int recordType, Integer frozen, String amount) throws Exception {
        return post("/follow/wallet/pay/update", "{\"customId\":" + customId + ",\"recordType\":" + recordType + ",\"frozen\":" + frozen
                + ",\"amount\":" + amount + "}", null);
    }

    private Map<String, Object> wallet(long customId) {
        // The subquery counts this customer's history rows, so one read gives both balances and
        // how many changes were logged.
        return jdbc.queryForMap("select wallet_amount, frozen_amount, (select count(*) from follow_wallet_history h where h.custom_id = w.custom_id) history"
                + " from follow_wallet w where custom_id = ?", customId);
    }

    @Test
    public void wallet() throws Exception {
        long customId = customer();
        // A new customer's wallet starts at zero; its id is used by the manager calls below.
        JSONObject single = post("/follow/wallet/single", "{}", signIn("PREFIX_CUSTOM", customId)).getJSONObject("data");
        assertEquals(0, single.getBigDecimal("walletAmount").signum());
        long id = single.getLongValue("id");

        assertEquals(200, (int) pay(customId, 1, null, "100.5").getInteger("code"));
        Map<String, Object> row = wallet(customId);
        // compareTo, not equals, because BigDecimal equals also compares scale and would fail on
        // 100.50 against 100.5.
        assertEquals(0, new BigDecimal("100.5").compareTo((BigDecimal) row.get("wallet_amount")));
        assertEquals(1L, ((Number) row.get("history")).longValue());
        assertEquals(0, new BigDecimal("100.5").compareTo(jdbc.queryForObject(
                "select amount from follow_wallet_history where custom_id = ? and record_type = 1", BigDecimal.class, customId)));

        // The manager endpoints read request parameters, so these calls use param instead of JSON
        // and send no tokens.
        String text = mvc.perform(MockMvcRequestBuilders.post("/follow/wallet/manager/single").param("id", String.valueOf(id)))
                .andReturn().getResponse().getContentAsString();
        assertEquals(0, new BigDecimal("100.5").compareTo(JSON.parseObject(text).getJSONObject("data").getBigDecimal("walletAmount")));
        text = mvc.perform(MockMvcRequestBuilders.post("/follow/wallet/manager/list").param("page.current", "1").param("page.row", "1"))
                .andReturn().getResponse().getContentAsString();
        JSONObject list = JSON.parseObject(text);
        assertEquals(1, list.getJSONArray("data").size());
        // Other tests may have made wallets too, so only a first row id at least this wallet's id
        // and at least one page are required.
        assertTrue(list.getJSONArray("data").getJSONObject(0).getLongValue("id") >= id);
        assertTrue(list.getJSONObject("pager").getIntValue("pageTotal") >= 1);
    }

    /** A payment or freeze the wallet cannot cover changes nothing; a freeze writes a history row, its release does not. */
    @Test
    public void walletBalanceRules() throws Exception {
        long customId = customer();
        pay(customId, 1, null, "50");
        // Taking 80 out of 50 is refused with follow_transfer_amount_shortage; the later checks
        // show nothing changed and no history row was added.
        assertEquals("follow_transfer_amount_shortage", pay(customId, 1, null, "-80").getString("msg"));
        // A negative freeze is refused with the same message.
        assertEquals("follow_transfer_amount_shortage", pay(customId, 2, 0, "-1").getString("msg"));
        Map<String, Object> row = wallet(customId);
        assertEquals(0, new BigDecimal("50").compareTo((BigDecimal) row.get("wallet_amount")));
        assertEquals(1L, ((Number) row.get("history")).longValue());

        // Freezing 30 leaves wallet_amount at 50, sets frozen_amount to 30 and logs a second
        // history row.
        pay(customId, 2, 0, "30");
        row = wallet(customId);
        assertEquals(0, new BigDecimal("50").compareTo((BigDecimal) row.get("wallet_amount")));
        assertEquals(0, new BigDecimal("30").compareTo((BigDecimal) row.get("frozen_amount")));
        assertEquals(2L, ((Number) row.get("history")).longValue());

        // Only 30 is frozen, so releasing 31 is refused.
        assertEquals("follow_transfer_amount_shortage", pay(customId, 2, 1, "31").getString("msg"));
        // Releasing the 30 adds it back, 50 + 30 = 80, clears frozen_amount and writes no history
        // row, so the count stays at 2.
        pay(customId, 2, 1, "30");
        row = wallet(customId);
        assertEquals(0, new BigDecimal("80").compareTo((BigDecimal) row.get("wallet_amount")));
        assertEquals(0, ((BigDecimal) row.get("frozen_amount")).signum());
        assertEquals(2L, ((Number) row.get("history")).longValue());
    }

    /** Favourites: a second add of the same provider adds no row; delete removes it. */
    @Test
    public void favourites() throws Exception {
        long customId = unique(), dealId = unique();
        String token = signIn("PREFIX_CUSTOM", customId);
        String body = "{\"dealId\":" + dealId + "}";
        String count = "select count(*) from follow_deal_custom_collect where deal_id = ? and custom_id = ?";
        assertEquals(200, (int) post("/follow/deal/collect/add", body, token).getInteger("code"));
        // The second add's answer is not checked; only the row count after it matters.
        post("/follow/deal/collect/add", body, token);
        assertEquals(1, (int) jdbc.queryForObject(count, Integer.class, dealId, customId));
        assertEquals(200, (int) post("/follow/deal/collect/delete", body, token).getInteger("code"));
        assertEquals(0, (int) jdbc.queryForObject(count, Integer.class, dealId, customId));
    }
}
