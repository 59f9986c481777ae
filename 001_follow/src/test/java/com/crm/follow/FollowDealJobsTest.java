/*
 * Drives the follow-deal endpoints through the post, msg and json helpers from TestSupport, then
 * checks the results directly in the database through jdbc. Each test creates its own customers,
 * logins and follow_deal rows with unique() ids through the private helpers. The tests therefore
 * share one database but never each other's rows, except where a job decides every pending row. A
 * caller session is made by writing a JSON session to Redis under ACCESS_TOKEN_ plus a random
 * token and passing that token. Back-office calls pass null. Results that come later are polled
 * with await().
 */
package com.crm.follow;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.crm.follow.support.TestSupport;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Signal-provider applications, approval, maintenance, lists and detail, and the account dropdown, against the stubs program (IB-SERVICE, account service,
 * copy-trading API) and 002_task.
 */
public class FollowDealJobsTest extends TestSupport {


    /**
     * Puts a password-check result straight on the FOLLOW_DEAL_PASSWORD_VERIFY destination,
     * without going through the apply call.
     */
    @Autowired
    private JmsTemplate jms;

    // Apply, password checked by the account stand-in over JMS, callback, approval at the copy-trading API, 002's rows
    @Test
    public void applyChecksPasswordOverJmsAndApprovesProvider() throws Exception {
        // the copy-trading API and the ALL, weekly and monthly score periods are those db/schema.sql ships
        config("DEAL_VERIFY_PASSWORD", "1");
        // the providers' equity list that 002's daily score task keeps; 002 adds the new provider to it
        redis.opsForValue().setIfAbsent("FOLLOW_SCORE_PERIOD_DEAL_EQUITY_PREFIX", "[]");
        long customId = customer(null);
        long login = login(customId, 5000, 0);
        // The stored password is "pw" plus the login, the same as the masterPass sent below, so
        // the check succeeds.
        jdbc.update("insert into stub_account_password(login, platform, password) values (?, 'MT4', ?)", login, "pw" + login);

        assertEquals("success", msg("/follow/deal/apply",
                json("dealLogin", login, "nickname", "trader" + login, "masterPass", "pw" + login), session(customId, null, 1, null)));
        // The apply call returns while the check is still open, shown by master_status 1; the
        // outcome arrives later over JMS.
        assertEquals(1, deal(login, "master_status"));

        // await does not fail when its time runs out. A row that never reaches status 2 is caught
        // by the asserts that follow.
        await("select status from follow_deal where deal_login = ?", 2, login);
        Map<String, Object> row = jdbc.queryForMap("select * from follow_deal where deal_login = ?", login);
        assertEquals(2, row.get("status"));
        assertEquals(2, row.get("master_status"));
        assertNotNull(row.get("provider_id"));
        assertNotNull(row.get("approve_time"));
        // The provider id from the copy-trading API must also be on the live row of
        // follow_deal_third, the one with is_delete 0.
        assertEquals(row.get("provider_id"), jdbc.queryForObject(
                "select provider_id from follow_deal_third where deal_login = ? and is_delete = 0", Integer.class, login));
        assertEquals(1, count("select count(1) from follow_deal_signal where login = ?", login));
        // Three daily score rows, one for each score period the schema ships.
        assertEquals(3, count("select count(1) from follow_deal_score_daily where login = ?", login));
    }

    // A failed password check rejects the application
    @Test
    public void passwordCallbackRejectsFailedCheck() throws Exception {
        long customId = customer(null);
        long login = login(customId, 5000, 0);
        long id = insertDeal(customId, login, 1, null, "trader" + login);
        // insertDeal writes master_status 2. Setting it back to 1 makes the row look like it is
        // still waiting for its check.
        jdbc.update("update follow_deal set master_status = 1 where id = ?", id);

        // note carries the follow_deal id as a string and is the only link between the callback
        // and the row.
        jms.convertAndSend("FOLLOW_DEAL_PASSWORD_VERIFY", json("note", String.valueOf(id), "passwordStatus", 3).toJSONString());

        await("select status from follow_deal where id = ?", 3, id);
        Map<String, Object> row = jdbc.queryForMap("select * from follow_deal where id = ?", id);
        assertEquals(3, row.get("status"));
        assertEquals(3, row.get("master_status"));
        assertEquals("96", row.get("note"));
    }

    // The back office adds an application and decides it once
    @Test
    public void managerAddsAndApprovesOnce() throws Exception {
        // With verification off, the added row starts at master_status 2 at once, as asserted
        // below.
        config("DEAL_VERIFY_PASSWORD", "0");
        long customId = customer(null);
        long login = login(customId, 5000, 0);

        assertEquals("success", msg("/follow/deal/manager/add",
                json("dealLogin", login, "dealCustomId", customId, "nickname", "trader" + login, "updateType", 2), null));
        Map<String, Object> row = jdbc.queryForMap("select * from follow_deal where deal_login = ?", login);
        assertEquals(1, row.get("status"));
        assertEquals(2, row.get("master_status"));
        // The call sends no ratio, so 15 is the value the service fills in.
        assertEquals(15, row.get("distribution_ratio"));

        JSONObject reject = json("id", row.get("id"), "status", 3, "approveDesc", "no history");
        assertEquals("success", msg("/follow/deal/manager/approve", reject, null));
        assertEquals(3, deal(login, "status"));
        assertEquals("no history", jdbc.queryForObject("select approve_desc from follow_deal where deal_login = ?", String.class, login));
        // The row is no longer pending, so deciding it again is refused.
        assertEquals("not_permit", msg("/follow/deal/manager/approve", reject, null));
    }

    // Pending applications with a finished password check are passed or rejected by nickname and live balance
    @Test
    public void autoApproveDecidesPendingApplications() throws Exception {
        long customId = customer(null);
        // good should pass. shortName differs only in its three-letter nickname and poor only in
        // its 500 balance.
        long good = login(customId, 5000, 0);
        long shortName = login(customId, 5000, 0);
        long poor = login(customId, 500, 0);
        insertDeal(customId, good, 1, null, "trader" + good);
        insertDeal(customId, shortName, 1, null, "abc");
        insertDeal(customId, poor, 1, null, "trader" + poor);

        JSONObject answer = post("/follow/deal/auto/approve", "", null);
        // At least 3, because pending rows that other tests left in the shared database may be
        // decided in the same run.
        assertTrue(answer.getIntValue("data") >= 3);
        assertEquals(2, deal(good, "status"));
        assertNotNull(jdbc.queryForObject("select provider_id from follow_deal where deal_login = ?", Integer.class, good));
        assertEquals(3, deal(shortName, "status"));
        assertEquals(3, deal(poor, "status"));
        assertEquals("250", jdbc.queryForObject("select approve_desc from follow_deal where deal_login = ?", String.class, poor));
    }

    // Customer, back office and agent updates, each limited to its own fields
    @Test
    public void updatesKeepEachCallerToItsFields() throws Exception {
        long agentId = agent();
        long customId = customer(agentId);
        long login = login(customId, 5000, 0);
        long id = insertDeal(customId, login, 2, agentId, "trader" + login);

        // The customer call changes settlementCycle only: top stays 0 and valid stays 1, as
        // insertDeal wrote them.
        post("/follow/deal/update", json("id", id, "settlementCycle", 30, "top", 1, "valid", 0), session(customId, agentId, 1, null));
        assertEquals(30, deal(login, "settlement_cycle"));
        assertEquals(0, deal(login, "top"));
        assertEquals(1, deal(login, "valid"));

        // Display permission 2 without an ibNo is refused. The next call sends the IB number that
        // agent() gave this agent.
        assertEquals("parameter_error", msg("/follow/deal/manager/update", json("id", id, "permissionDisplay", 2), null));
        post("/follow/deal/manager/update", json("id", id, "permissionDisplay", 2, "ibNo", "IB" + agentId, "top", 1,
                "agentUpdatePurview", 1), null);
        assertEquals(2, deal(login, "permission_display"));
        assertEquals(1, deal(login, "top"));

        JSONObject agentUpdate = json("id", id, "permissionDisplay", 1, "agentDistributionRatio", 50);
        // agent() makes a new, unrelated IB user, so this session is not the row's agent.
        assertEquals("not_permit", msg("/follow/deal/agent/update", agentUpdate, session(customId, null, 1, agent())));
        assertEquals("success", msg("/follow/deal/agent/update", agentUpdate, session(customId, null, 1, agentId)));
        // The agent asked for 50 but the row ends with 30.
        assertEquals(30, deal(login, "agent_distribution_ratio"));
        assertEquals(1, deal(login, "permission_display"));
        // Moving the display permission back to 1 also clears ib_no.
        assertNull(jdbc.queryForObject("select ib_no from follow_deal where id = ?", String.class, id));
    }

    // A customer updates and deletes only its own providers; the back office deletes any
    @Test
    public void deleteChecksOwner() throws Exception {
        long customId = customer(null);
        long own = insertDeal(customId, login(customId, 5000, 0), 2, null, "trader1");
        long other = insertDeal(customId, login(customId, 5000, 0), 2, null, "trader2");
        // A session for a new, different customer who owns neither row.
        String stranger = session(customer(null), null, 1, null);

        assertEquals("not_permit", msg("/follow/deal/update", json("id", own, "settlementCycle", 30), stranger));
        // Naming the owner as deleteUser in the body does not help; the refusal stands for the
        // session's customer.
        assertEquals("not_permit", msg("/follow/deal/delete", json("ids", singletonList(own), "deleteUser", customId), stranger));
        // A null settlement_cycle shows that the refused update changed nothing.
        assertEquals(1, count("select count(1) from follow_deal where id = ? and settlement_cycle is null", own));
        assertEquals("success", msg("/follow/deal/delete", json("ids", singletonList(own)), session(customId, null, 1, null)));
        assertEquals("success", msg("/follow/deal/manager/delete", json("ids", singletonList(other)), null));
        // Both deleted rows are gone from the table, not just flagged.
        assertEquals(0, count("select count(1) from follow_deal where id in (?, ?)", own, other));
    }

    // The customer's, the agent's and the back office's lists, the export and the customer's passed logins
    @Test
    public void listsShowEachCallerItsProviders() throws Exception {
        long agentId = agent();
        long customId = customer(agentId);
        long passedLogin = login(customId, 5000, 0);
        long passed = insertDeal(customId, passedLogin, 2, agentId, "trader1");
        insertDeal(customId, login(customId, 5000, 0), 1, agentId, "trader2");
        JSONObject page = json("page", json("current", 1, "row", 10));
        String customer = session(customId, agentId, 1, null);

        // pageTotal counts both of the customer's rows, the passed one (status 2) and the pending
        // one (status 1).
        assertEquals(2, post("/follow/deal/list", page, customer).getJSONObject("pager").getIntValue("pageTotal"));
        JSONObject logins = post("/follow/deal/login/list", page, customer);
        // The login list holds only the passed provider, with its balance taken from
        // account_view_MT4.
        assertEquals(1, logins.getJSONArray("data").size());
        assertEquals(passedLogin, logins.getJSONArray("data").getJSONObject(0).getLongValue("dealLogin"));
        assertEquals(5000, logins.getJSONArray("data").getJSONObject(0).getFloatValue("dealBalance"), 0.01);

        // The agent's list holds only the passed row, even though both rows carry this agent.
        JSONArray agentRows = post("/follow/deal/agent/search/list", page, session(customId, null, 1, agentId)).getJSONArray("data");
        assertEquals(1, agentRows.size());
        assertEquals(passed, agentRows.getJSONObject(0).getLongValue("id"));

        JSONObject manager = json("customId", customId, "page", json("current", 1, "row", 10));
        assertEquals(2, post("/follow/deal/manager/search/list", manager, null).getJSONArray("data").size());
        // The export takes no page and returns both rows.
        assertEquals(2, post("/follow/deal/manager/export", json("customId", customId), null).getJSONArray("data").size());
    }

    // Detail, card, apply data, top 10 and the IB service's login check
    @Test
    public void detailCardDataTopTenAndLoginExists() throws Exception {
        long customId = customer(null);
        // country_name is what the card returns as country.
        jdbc.update("update custom_info set country = 'CN', country_name = '中国' where id = ?", customId);
        long dealLogin = login(customId, 5000, 0);
        long freeLogin = login(customId, 5000, 0);
        // A type-1 login. Together with dealLogin, which is already a provider, it is left out of
        // the apply data, so only freeLogin is listed.
        login(customId, 5000, 1);
        long id = insertDeal(customId, dealLogin, 2, null, "trader" + dealLogin);
        jdbc.update("update follow_deal set introduce_show = 1 where id = ?", id);
        // A display row dated yesterday for period 1. Top 10 shows income 0.1234 as 12.34 and
        // win_rate 0.5 as 50, that is, times 100.
        jdbc.update("insert into follow_display(login, deal_id, period_id, `date`, income, win_rate, follow_income)"
                + " values (?, ?, 1, date(now()) - interval 1 day, 0.1234, 0.5, 1e9)", dealLogin, id);

        assertEquals(dealLogin, post("/follow/deal/single", json("id", id), null).getJSONObject("data").getLongValue("dealLogin"));
        assertEquals("中国", post("/follow/deal/card", json("login", dealLogin), null).getJSONObject("data").getString("country"));
        JSONArray data = post("/follow/deal/data", "", session(customId, null, 1, null)).getJSONArray("data");
        assertEquals(1, data.size());
        assertEquals(freeLogin, data.getJSONObject(0).getLongValue("login"));

        // Top 10 is a GET whose body is a bare JSON array, so it goes through mvc instead of the
        // post helper.
        JSONObject first = JSONArray.parseArray(mvc.perform(MockMvcRequestBuilders.get("/follow/deal/search/top10"))
                .andReturn().getResponse().getContentAsString()).getJSONObject(0);
        assertEquals(dealLogin, first.getLongValue("dealLogin"));
        assertEquals(12.34, first.getDoubleValue("income"), 0.001);
        assertEquals(50, first.getDoubleValue("winRate"), 0.001);

        assertTrue(post("/follow/deal/ib/loginExists", json("login", dealLogin), null).getBooleanValue("data"));
        // false for a login that has no follow_deal row; true above for one that has.
        assertEquals(Boolean.FALSE, post("/follow/deal/ib/loginExists", json("login", freeLogin), null).getBoolean("data"));

        jdbc.update("update follow_deal set valid = 0 where id = ?", id);
        // Once valid is 0, the public detail call fails, but the back-office detail below still
        // returns the row.
        assertEquals("system_error", msg("/follow/deal/single", json("id", id), null));
        assertEquals(id, post("/follow/deal/manager/search/single", json("id", id), null).getJSONObject("data").getLongValue("id"));
    }

    @Test
    public void accountDropdownListsTheCustomersLogins() throws Exception {
        long customId = customer(null);
        long login = login(customId, 5000, 0);
        JSONArray data = post("/follow/account/dropdown", "", session(customId, null, 1, null)).getJSONArray("data");
        assertEquals(1, data.size());
        assertEquals(login, data.getJSONObject(0).getLongValue("login"));
        // The balance comes from account_view_MT4, as written by login().
        assertEquals(5000, data.getJSONObject(0).getFloatValue("balance"), 0.01);
    }

    // rule: a login that is another customer's, of type 1, already applied, a MAM account or short of balance cannot apply
    @Test
    public void applyRefusesIneligibleLogins() throws Exception {
        config("DEAL_VERIFY_PASSWORD", "0");
        long customId = customer(null);
        // A login that belongs to another customer.
        long foreign = login(customer(null), 5000, 0);
        long typeOne = login(customId, 5000, 1);
        long applied = login(customId, 5000, 0);
        insertDeal(customId, applied, 1, null, "trader1");
        long mam = login(customId, 5000, 0);
        // The login is itself a MAM account, with an empty subs list.
        jdbc.update("insert into mam_list(login, subs) values (?, '')", mam);
        long mamSub = login(customId, 5000, 0);
        // A MAM row under another login lists mamSub in its comma-separated subs, so mamSub counts
        // as a MAM login too.
        jdbc.update("insert into mam_list(login, subs) values (?, ?)", unique(), "1," + mamSub);
        // 999 is too little, while the 5000 of the other logins is enough.
        long poor = login(customId, 999, 0);
        String token = session(customId, null, 1, null);

        Object[][] cases = {{foreign, "not_permit"}, {typeOne, "not_permit"}, {applied, "apply_exists"},
                {mam, "PAMM_ACCOUNT_ID_CANNOT_BE_FOLLOW_DEAL_LOGIN"}, {mamSub, "PAMM_ACCOUNT_ID_CANNOT_BE_FOLLOW_DEAL_LOGIN"},
                {poor, "follow_deal_balance_shortage"}};
        for (Object[] c : cases) {
            // The login is the assertion message, so a failure names the case that broke.
            assertEquals(String.valueOf(c[0]), c[1], msg("/follow/deal/apply", json("dealLogin", c[0], "nickname", "trader" + c[0]), token));
        }
        // Only the row inserted for applied exists, so none of the refused applications created
        // one.
        assertEquals(1, count("select count(1) from follow_deal where deal_custom_id = ?", customId));
    }

    // rule: customers see their IB's exclusive providers, top first, then recommended, then by period score; favourites marked
    @Test
    public void rankingPutsTopAndRecommendedFirst() throws Exception {
        long agentId = agent();
        long customId = customer(agentId);
        // a period of type 0, which no job reads
        jdbc.update("insert into follow_deal_score_period(period_type, period_serial, start_time, end_time)"
                + " values (0, 1, date(now()) - interval 1 day, date(now()) + interval 7 day)");
        // max(id) picks the period just inserted.
        long periodId = jdbc.queryForObject("select max(id) from follow_deal_score_period where period_type = 0", Long.class);
        long[] ids = new long[3];
        for (int i = 0; i < 3; i++) {
            long login = login(customId, 5000, 0);
            ids[i] = insertDeal(customId, login, 2, agentId, "trader" + login);
            jdbc.update("update follow_deal set permission_display = 2, ib_no = ? where id = ?", "IB" + agentId, ids[i]);
            // Scores are 90, 50 and 10 for ids[0], ids[1] and ids[2], so with no flags set the
            // order is ids[0], ids[1], ids[2].
            jdbc.update("insert into follow_deal_score_result(period_id, login, `date`, total_score) values (?, ?, date(now()), ?)",
                    periodId, login, 90 - 40 * i);
        }
        jdbc.update("insert into follow_deal_custom_collect(deal_id, custom_id) values (?, ?)", ids[1], customId);
        // A customer session with display permission 0 and the agent whose IB number the rows
        // carry.
        String token = session(customId, agentId, 0, null);
        JSONObject search = json("periodId", periodId, "page", json("current", 1, "row", 10));

        assertOrder(post("/follow/deal/search/list", search, token), ids[0], ids[1], ids[2]);
        // ids[2] becomes top and ids[1] recommended, so the lowest score now comes first, ahead of
        // recommended, ahead of the rest.
        post("/follow/deal/manager/recommend/update", json("id", ids[2], "top", 1, "recommend", 0), null);
        post("/follow/deal/manager/recommend/update", json("id", ids[1], "top", 0, "recommend", 1, "recommendReason", "steady"), null);
        JSONObject list = post("/follow/deal/search/list", search, token);
        assertOrder(list, ids[2], ids[1], ids[0]);
        // Only ids[1], now in position 1, is the customer's favourite.
        assertEquals(1, list.getJSONArray("data").getJSONObject(1).getIntValue("collect"));
        assertEquals(0, list.getJSONArray("data").getJSONObject(0).getIntValue("collect"));
        search.put("collect", 1);
        assertOrder(post("/follow/deal/search/list", search, token), ids[1]);
        // Removing the filter makes the searches below unfiltered again.
        search.remove("collect");

        // Clearing all flags brings back the score order. The count below confirms that no flag
        // remains on this customer's rows.
        post("/follow/deal/manager/clear/all/recommend", "", null);
        assertOrder(post("/follow/deal/search/list", search, token), ids[0], ids[1], ids[2]);
        assertEquals(0, count("select count(1) from follow_deal where deal_custom_id = ? and (top = 1 or recommend = 1)", customId));
    }

    private void assertOrder(JSONObject answer, long... ids) {
        JSONArray data = answer.getJSONArray("data");
        // The whole answer is the message, so a wrong size shows what came back.
        assertEquals(answer.toJSONString(), ids.length, data.size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], data.getJSONObject(i).getLongValue("id"));
        }
    }


    private long agent() {
        long id = unique();
        // The IB number is "IB" plus the id, the form the tests send as ibNo.
        jdbc.update("insert into user_info(id, ib_no) values (?, ?)", id, "IB" + id);
        return id;
    }

    private long customer(Long agentId) {
        long id = unique();
        // c_id equals id, and display permission 1 is set for every customer.
        jdbc.update("insert into custom_info(id, c_id, agent_id, permission_display) values (?, ?, ?, 1)", id, id, agentId);
        return id;
    }

    /** A MT4 login of the customer with its account row. */
    private long login(long customId, double balance, long type) {
        long login = unique();
        jdbc.update("insert into custom_login(login, custom_id, c_id, platform, type, valid) values (?, ?, ?, 'MT4', ?, 1)",
                login, customId, customId, type);
        // Equity equals balance and leverage is 100. The account row has the same type as the
        // login.
        jdbc.update("insert into account_view_MT4(login, balance, equity, leverage, type) values (?, ?, ?, 100, ?)",
                login, balance, balance, type);
        return login;
    }

    /** A follow_deal row whose password check is done. */
    private long insertDeal(long customId, long login, int status, Long agentId, String nickname) {
        jdbc.update("insert into follow_deal(deal_login, deal_platform, deal_login_type, deal_custom_id, deal_c_id, agent_id, nickname,"
                        + " master_status, status, valid, permission_display, agent_update_purview, recommend, top, equity, add_time)"
                        + " values (?, 'MT4', 0, ?, ?, ?, ?, 2, ?, 1, 1, 1, 0, 0, 5000, ?)",
                login, customId, customId, agentId, nickname, status, new Date());
        // max(id) gives the newest row for the login.
        return jdbc.queryForObject("select max(id) from follow_deal where deal_login = ?", Long.class, login);
    }

    private String msg(String url, Object body, String token) throws Exception {
        return post(url, body, token).getString("msg");
    }

    private int deal(long login, String column) {
        // queryForObject throws unless the login has exactly one follow_deal row.
        return jdbc.queryForObject("select " + column + " from follow_deal where deal_login = ?", Integer.class, login);
    }


    /** Waits up to 30 s for the query to give the value. */
    private void await(String sql, Object value, Object... args) throws InterruptedException {
        // 60 tries with a 500 ms pause give about 30 s. The class of value sets the queried type,
        // so pass an Integer for int columns.
        for (int i = 0; i < 60 && !value.equals(jdbc.queryForObject(sql, value.getClass(), args)); i++) {
            Thread.sleep(500);
        }
    }

    /** A session with the customer's agent and permission, and an IB user when ibId is given. */
    private String session(long customId, Long agentId, Integer permissionDisplay, Long ibId) {
        String token = UUID.randomUUID().toString();
        // The same customer fields the endpoints read from a session: id, agentId and
        // permissionDisplay.
        JSONObject session = json("prefix", "PREFIX_CUSTOM",
                "customInfo", json("id", customId, "agentId", agentId, "permissionDisplay", permissionDisplay));
        if (ibId != null) {
            session.put("ibInfo", json("id", ibId));
        }
        redis.opsForValue().set("ACCESS_TOKEN_" + token, session.toJSONString());
        return token;
    }

}
