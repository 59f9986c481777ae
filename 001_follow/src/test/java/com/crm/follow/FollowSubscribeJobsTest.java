/*
 * Tests the whole subscription life cycle between a provider and a follower over HTTP, checking
 * the database, redis and the copy-trading API after each step. Before each test, provider()
 * creates a provider customer with an approved deal and a follower customer with its own login;
 * subscribe() then makes a live subscription that most tests start from. The tests cover access
 * rules for strangers, pending providers, self-follows and duplicate follows, and show that the
 * service's exist checks see only live subscriptions. Helpers sign in customers or sales through
 * redis tokens, build request bodies, and read follows back from the API with a fresh bearer
 * token.
 */
package com.crm.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.crm.follow.service.FollowDealSubscribeService;
import com.crm.follow.service.FollowProviderService;
import com.crm.follow.support.TestSupport;
import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

/**
 * Subscribing, changing, unsubscribing, the lists and third-party follow removal, and their rules, against the stubs program (IB-SERVICE, copy-trading API) and 002_task.
 */
public class FollowSubscribeJobsTest extends TestSupport {

    /**
     * Used by deal() to register approved providers at the copy-trading API.
     */
    @Autowired
    private FollowProviderService followProviderService;

    /**
     * Called directly to test the exist checks without going through HTTP.
     */
    @Autowired
    private FollowDealSubscribeService subscribeService;

    /**
     * These ids are set anew before each test, so tests never share a provider or a follower.
     */
    private long dealCustomId;
    private long dealLogin;
    private long dealId;
    private long followCustomId;
    private long followLogin;

    /**
     * Runs before each test. The provider's deal is approved (status 2), so it already has a
     * provider id at the API.
     */
    @Before
    public void provider() throws Exception {
        dealCustomId = unique();
        dealLogin = login(dealCustomId);
        dealId = deal(dealCustomId, dealLogin, 2);
        followCustomId = unique();
        followLogin = login(followCustomId);
    }

    // Subscribe; the follow is made at the copy-trading API and 002 keeps it for settlement
    @Test
    public void subscribeFollowsAtApiAndIn002() throws Exception {
        // The subscription is made by the signed-in follower with followType 2 and a ratio of 50.
        long id = subscribe();
        Map<String, Object> row = jdbc.queryForMap("select * from follow_deal_subscribe where id = ?", id);
        assertEquals(dealId, ((Number) row.get("deal_id")).longValue());
        assertEquals(dealCustomId, ((Number) row.get("deal_custom_id")).longValue());
        assertEquals("MT4", row.get("follow_platform"));
        // The settlement cycle 7 and the distribution ratio 20 are copied from the follow_deal row
        // written by deal().
        assertEquals(7, row.get("settlement_cycle"));
        assertEquals(20, row.get("distribution_ratio"));
        assertEquals(0, row.get("clear"));
        // calc_end_time is today's date at midnight plus the seven-day settlement cycle.
        assertEquals(DateUtil.operationDay(DateUtil.getPureDate(new Date()), 7).getTime(), ((Date) row.get("calc_end_time")).getTime());
        // sub_id is the follow's id at the API. Reading the follow back checks the offer and the
        // strategy that were sent.
        JSONObject follow = api("follows/" + row.get("sub_id"), HttpMethod.GET);
        assertEquals(row.get("offer_id"), follow.getInteger("offerId"));
        assertTrue(follow.getBooleanValue("activationStatus"));
        // followType 2 from add() appears at the API as a "Multiply" strategy.
        assertEquals("Multiply", follow.getJSONObject("strategy").getString("type"));
        JSONObject kept = JSON.parseObject(redis.opsForValue().get("SUBSCRIBE_LIST_PREFIX_" + id));
        assertEquals(7, kept.getIntValue("settlementCycle"));
        // The deadline kept in redis must equal calc_end_time in milliseconds.
        assertEquals(((Date) row.get("calc_end_time")).getTime(), kept.getLongValue("deadLine"));
    }

    // Change protection, activity coefficient, unsubscribe (API and 002), delete
    @Test
    public void changeUnsubscribeAndDelete() throws Exception {
        long id = subscribe();
        String follower = signIn("PREFIX_CUSTOM", followCustomId);
        // Only the follower's own token may change protection. Here it is set to type 2 with a
        // ratio of 30.
        assertOk(post("/follow/deal/subscribe/update", json("id", id, "status", 1, "protect", 1, "protectType", 2, "protectRatio", 30), follower));
        // An active (status 1) activity row makes the follow login eligible for the activity
        // update.
        jdbc.update("insert into custom_activity_hundred(custom_id, login, status) values (?, ?, 1)", followCustomId, followLogin);
        // followType 1 with volume 150 switches the follow to a Fixed strategy with risk ratio 150
        // / 100 = 1.5.
        assertOk(post("/follow/deal/subscribe/activity/update", json("followLogin", followLogin, "followType", 1, "volume", 150), null));
        Map<String, Object> row = jdbc.queryForMap("select * from follow_deal_subscribe where id = ?", id);
        assertEquals(1, row.get("status"));
        assertEquals(30, row.get("protect_ratio"));
        assertEquals(150, row.get("volume"));
        JSONObject strategy = api("follows/" + row.get("sub_id"), HttpMethod.GET).getJSONObject("strategy");
        assertEquals("Fixed", strategy.getString("type"));
        assertEquals(1.5, strategy.getDoubleValue("riskRatio"), 0.0001);

        // A live subscription cannot be deleted, so the manager gets the "exists" error.
        assertEquals("follow_deal_subscribe_exist", post("/follow/deal/subscribe/manager/delete", json("ids", Collections.singletonList(id)), null).getString("msg"));
        assertOk(post("/follow/deal/subscribe/manager/unsubscribe", json("id", id, "protect", 0, "modifyUser", 12290), null));
        assertUnsubscribed(id, ((Number) row.get("sub_id")).intValue());
        // Once the subscription has ended, the follower can no longer unsubscribe it.
        assertEquals("not_permit", post("/follow/deal/subscribe/unsubscribe", json("id", id, "protect", 0), follower).getString("msg"));
        // deleted only once 002 has settled it (here: an old ended subscription 002 no longer keeps)
        if (redis.hasKey("SUBSCRIBE_LIST_PREFIX_" + id)) {
            assertEquals("not_permit", post("/follow/deal/subscribe/manager/delete", json("ids", Collections.singletonList(id)), null).getString("msg"));
        }
        // An ended row (status 2) with no redis key stands for a subscription that has already
        // been settled.
        jdbc.update("insert into follow_deal_subscribe(deal_id, deal_login, follow_login, status) values (?, ?, ?, 2)", dealId, dealLogin, followLogin);
        // The largest id for the follow login is the row just inserted, since it was written after
        // subscribe().
        long ended = jdbc.queryForObject("select max(id) from follow_deal_subscribe where follow_login = ?", Long.class, followLogin);
        assertOk(post("/follow/deal/subscribe/manager/delete", json("ids", Collections.singletonList(ended)), null));
        // Deleting the ended row removes it from the table.
        assertEquals(0, count("select count(1) from follow_deal_subscribe where id = ?", ended));
    }

    // The follower's, the provider's and the manager's lists, detail and info
    @Test
    public void listsDetailAndInfo() throws Exception {
        long id = subscribe();
        String follower = signIn("PREFIX_CUSTOM", followCustomId);
        String page = "{\"page\":{\"current\":1,\"row\":10}}";
        JSONObject mine = post("/follow/deal/subscribe/list", page, follower);
        assertEquals(1, mine.getJSONObject("pager").getIntValue("pageTotal"));
        // The nickname "nick" + dealLogin comes from deal().
        assertEquals("nick" + dealLogin, mine.getJSONArray("data").getJSONObject(0).getString("nickname"));
        assertEquals(followCustomId, mine.getJSONArray("data").getJSONObject(0).getLongValue("followCustomId"));
        // The provider sees the same subscription in its own deal list.
        assertEquals(id, post("/follow/deal/subscribe/deal/list", page, signIn("PREFIX_CUSTOM", dealCustomId))
                .getJSONArray("data").getJSONObject(0).getLongValue("id"));
        assertEquals(followLogin, post("/follow/deal/subscribe/login/list", page, follower)
                .getJSONArray("data").getJSONObject(0).getLongValue("followLogin"));
        assertEquals(dealLogin, post("/follow/deal/subscribe/single", json("id", id), follower).getJSONObject("data").getLongValue("dealLogin"));
        assertEquals(id, post("/follow/deal/subscribe/manager/search/single", json("id", id), null).getJSONObject("data").getLongValue("id"));
        // a sale sees the subscriptions of followers under its stamp
        long agentId = unique();
        // The agent's stamp "S<id>-1" lies under the sale stamp "S<id>" but not under "S<id>-2",
        // which is what the two searches below check.
        jdbc.update("insert into user_info(id, ib_no, stamp) values (?, ?, ?)", agentId, "IB" + agentId, "S" + agentId + "-1");
        // This links the follower customer to the agent, which is how the sale reaches the
        // subscription.
        jdbc.update("insert into custom_info(id, c_id, agent_id) values (?, ?, ?)", followCustomId, followCustomId, agentId);
        JSONObject search = json("dealLogin", dealLogin, "page", json("current", 1, "row", 10));
        assertEquals(1, post("/follow/deal/subscribe/manager/search/list", search, sale("S" + agentId)).getJSONObject("pager").getIntValue("pageTotal"));
        assertEquals(0, post("/follow/deal/subscribe/manager/search/list", search, sale("S" + agentId + "-2")).getJSONObject("pager").getIntValue("pageTotal"));
        // The export takes no page and returns the single subscription of the follow login.
        assertEquals(1, post("/follow/deal/subscribe/manager/export", json("followLogin", followLogin), null).getJSONArray("data").size());
        // The info lists the follower's logins together with the subscription that each one
        // follows.
        JSONObject info = post("/follow/deal/subscribe/info", "{}", follower).getJSONArray("data").getJSONObject(0);
        assertEquals(followLogin, info.getLongValue("login"));
        assertEquals(id, info.getLongValue("subscribeId"));
        // An unknown id gives "info_not_found" rather than a permission error.
        assertEquals("info_not_found", post("/follow/deal/subscribe/single", json("id", -1), follower).getString("msg"));
    }

    // The follow removed at the API by its id, then restored for the follow login
    @Test
    public void unfollowAndRestorePermissions() throws Exception {
        long id = subscribe();
        int subId = jdbc.queryForObject("select sub_id from follow_deal_subscribe where id = ?", Integer.class, id);
        // Unfollow works on the API follow id (sub_id), not on the subscription id.
        assertOk(post("/follow/deal/subscribe/unfollow", json("id", subId), null).getJSONObject("data"));
        assertTrue(api("follows/" + subId, HttpMethod.GET).getBooleanValue("archived"));
        // A second unfollow of an already archived follow still answers with success.
        assertOk(post("/follow/deal/subscribe/unfollow", json("id", subId), null).getJSONObject("data"));

        // Restoring by follow login answers with the ids of the subscriptions it followed again at
        // the API.
        JSONObject restored = post("/follow/deal/subscribe/restoreAccountPermissions", json("id", followLogin), null).getJSONObject("data");
        assertEquals(id, restored.getJSONArray("data").getLongValue(0));
        int newSubId = jdbc.queryForObject("select sub_id from follow_deal_subscribe where id = ?", Integer.class, id);
        // The restore creates a new follow at the API and stores its id as the new sub_id.
        assertNotEquals(subId, newSubId);
        JSONObject follow = api("follows/" + newSubId, HttpMethod.GET);
        assertFalse(follow.getBooleanValue("archived"));
        assertEquals(followLogin, follow.getLongValue("externalLogin"));
    }

    // who may subscribe to whom
    @Test
    public void onlyFreeLoginsFollowApprovedProviders() throws Exception {
        // This is a second login of the provider customer with a pending deal (status 1), so no
        // provider id is created at the API.
        long pendingLogin = login(dealCustomId);
        deal(dealCustomId, pendingLogin, 1);
        String follower = signIn("PREFIX_CUSTOM", followCustomId), provider = signIn("PREFIX_CUSTOM", dealCustomId);
        // A pending provider cannot be subscribed to.
        assertEquals("info_not_found", post("/follow/deal/subscribe/subscribe", add(pendingLogin, followLogin), follower).getString("msg"));
        // The pending provider's own login may not be used as a follow login.
        assertEquals("not_permit", post("/follow/deal/subscribe/subscribe", add(dealLogin, pendingLogin), provider).getString("msg"));
        // A provider login may not follow itself.
        assertEquals("not_permit", post("/follow/deal/subscribe/subscribe", add(dealLogin, dealLogin), provider).getString("msg"));
        // An unknown follow login is rejected with "info_not_found".
        assertEquals("info_not_found", post("/follow/deal/subscribe/subscribe", add(dealLogin, unique()), follower).getString("msg"));
        subscribe();
        // This approved provider belongs to the provider customer but uses the login of a new
        // customer. The manager's subscribe must still fail because the follow login already
        // follows someone.
        long otherLogin = login(unique());
        deal(dealCustomId, otherLogin, 2);
        assertEquals("follow_deal_subscribe_exist", post("/follow/deal/subscribe/manager/subscribe", add(otherLogin, followLogin), null).getString("msg"));
        // Only the first subscription exists for this follow login.
        assertEquals(1, count("select count(1) from follow_deal_subscribe where follow_login = ?", followLogin));
        // a follow login cannot apply as a provider, nor can a followed provider be deleted
        assertTrue(subscribeService.existSubscribeByFollowLogin(followLogin));
        // updateType 2 asks to delete the provider, which is refused while it has a follower.
        assertEquals("follow_deal_subscribe_exist", post("/follow/deal/manager/delete",
                json("ids", Collections.singletonList(dealId), "updateType", 2), null).getString("msg"));
    }

    // another customer can neither subscribe the follow login nor see, change or end its subscription
    @Test
    public void othersCannotUseFollowLoginOrSubscription() throws Exception {
        // The token belongs to a random customer that owns neither login.
        String stranger = signIn("PREFIX_CUSTOM", unique());
        assertEquals("not_permit", post("/follow/deal/subscribe/subscribe", add(dealLogin, followLogin), stranger).getString("msg"));
        assertEquals(0, count("select count(1) from follow_deal_subscribe where follow_login = ?", followLogin));
        long id = subscribe();
        assertEquals("not_permit", post("/follow/deal/subscribe/single", json("id", id), stranger).getString("msg"));
        assertEquals("not_permit", post("/follow/deal/subscribe/update", json("id", id, "status", 1, "protect", 1, "protectType", 2, "protectRatio", 30), stranger).getString("msg"));
        assertEquals("not_permit", post("/follow/deal/subscribe/unsubscribe", json("id", id, "protect", 0), stranger).getString("msg"));
        // None of the stranger's calls changed the row: it is still live and unprotected.
        assertEquals(1, count("select count(1) from follow_deal_subscribe where id = ? and status = 1 and protect = 0", id));
    }

    // existSubscribe*: only a live subscription counts; the list checks throw
    @Test
    public void existChecksSeeOnlyLiveSubscriptions() throws Exception {
        long id = subscribe();
        assertTrue(subscribeService.existSubscribeByDealLoginAndFollowLogin(dealLogin, followLogin));
        // The provider's own login has never followed it, so the check is false.
        assertFalse(subscribeService.existSubscribeByDealLoginAndFollowLogin(dealLogin, dealLogin));
        assertTrue(subscribeService.existSubscribeByDealLogin(dealLogin));
        // The list checks throw a ServiceException with "follow_deal_subscribe_exist" when a live
        // subscription matches.
        assertThrows(() -> subscribeService.existSubscribeByFollowLogins(dealLogin, Collections.singletonList(followLogin)));
        assertThrows(() -> subscribeService.existSubscribeByDealLogins(Collections.singletonList(dealLogin)));
        // With a provider login that has no subscriptions, the same follow login passes without an
        // exception.
        subscribeService.existSubscribeByFollowLogins(unique(), Collections.singletonList(followLogin));

        // After the follower unsubscribes, every check below sees no live subscription, and the
        // list checks stop throwing.
        assertOk(post("/follow/deal/subscribe/unsubscribe", json("id", id, "status", 1, "protect", 0), signIn("PREFIX_CUSTOM", followCustomId)));
        assertFalse(subscribeService.existSubscribeByDealLogin(dealLogin));
        assertFalse(subscribeService.existSubscribeByFollowLogin(followLogin));
        subscribeService.existSubscribeByDealLogins(Collections.singletonList(dealLogin));
        subscribeService.existSubscribeByFollowLogins(dealLogin, Collections.singletonList(followLogin));
    }

    // unsubscribing still ends a subscription whose follow the API no longer has (removed by /unfollow);
    // the activity can only unsubscribe its own participants
    @Test
    public void unsubscribeAfterApiRemovalAndByActivity() throws Exception {
        long id = subscribe();
        int subId = jdbc.queryForObject("select sub_id from follow_deal_subscribe where id = ?", Integer.class, id);
        // The follow is archived at the API first, so the unsubscribe below has to cope with a
        // follow that is already gone.
        assertOk(post("/follow/deal/subscribe/unfollow", json("id", subId), null).getJSONObject("data"));
        // The follow login is not yet an activity participant, so the activity may not unsubscribe
        // it.
        assertEquals("not_permit", post("/follow/deal/subscribe/activity/unsubscribe", json("followLogin", followLogin), null).getString("msg"));
        jdbc.update("insert into custom_activity_hundred(custom_id, login, status) values (?, ?, 1)", followCustomId, followLogin);
        assertOk(post("/follow/deal/subscribe/activity/unsubscribe", json("followLogin", followLogin), null));
        assertUnsubscribed(id, subId);
    }

    /**
     * Subscribes as the follower and checks that the call succeeded. It returns the newest live
     * subscription of the follow login, after checking that 002 keeps it in redis.
     */
    private long subscribe() throws Exception {
        JSONObject answer = post("/follow/deal/subscribe/subscribe", add(dealLogin, followLogin), signIn("PREFIX_CUSTOM", followCustomId));
        assertOk(answer);
        Long id = jdbc.queryForObject("select max(id) from follow_deal_subscribe where follow_login = ? and status = 1", Long.class, followLogin);
        assertNotNull(id);
        assertNotNull(redis.opsForValue().get("SUBSCRIBE_LIST_PREFIX_" + id));
        return id;
    }

    /**
     * Checks that the row is ended (status 2) with note "98" and an end time, and that its follow
     * is archived at the API.
     */
    private void assertUnsubscribed(long id, int subId) throws Exception {
        Map<String, Object> row = jdbc.queryForMap("select * from follow_deal_subscribe where id = ?", id);
        assertEquals(2, row.get("status"));
        assertEquals("98", row.get("note"));
        assertNotNull(row.get("end_time"));
        assertTrue(api("follows/" + subId, HttpMethod.GET).getBooleanValue("archived"));
        // 002 queued it for its unsubscribe check
        assertTrue(JSON.parseArray(redis.opsForValue().get("UNSUBSCRIBE_LIST_PREFIX"), Long.class).contains(id));
    }

    /**
     * Stores a sale token in redis whose ibInfo carries the given stamp, which limits what the
     * manager list shows.
     */
    private String sale(String stamp) {
        String token = UUID.randomUUID().toString();
        redis.opsForValue().set("ACCESS_TOKEN_" + token, json("prefix", "PREFIX_SALE", "ibInfo", json("id", 1, "stamp", stamp)).toJSONString());
        return token;
    }

    /**
     * A subscribe body with followType 2 and ratio 50, which the API shows as a Multiply strategy,
     * and protection off.
     */
    private static JSONObject add(long dealLogin, long followLogin) {
        return json("dealLogin", dealLogin, "followLogin", followLogin, "followType", 2, "ratio", 50, "protect", 0);
    }

    /** A MT4 login of the customer with its account row (no open position). */
    private long login(long customId) {
        // Each call gives a fresh login with a valid type 2 custom_login row owned by the
        // customer.
        long login = unique();
        jdbc.update("insert into custom_login(login, custom_id, c_id, platform, type, valid) values (?, ?, ?, 'MT4', 2, 1)",
                login, customId, customId);
        jdbc.update("insert into account_view_MT4(login, balance, equity, leverage, type) values (?, 3000, 3100, 100, 2)", login);
        return login;
    }

    /** A follow_deal row; an approved one (status 2) gets its provider at the copy-trading API. */
    private long deal(long customId, long login, int status) throws ServiceException {
        FollowDealTable deal = new FollowDealTable();
        deal.setDealLogin(login);
        deal.setDealPlatform("MT4");
        deal.setNickname("nick" + login);
        deal.setDealCId(customId);
        // Only approved deals are registered at the API; any other status stores a null
        // provider_id.
        Integer providerId = status == 2 ? followProviderService.addFollowProviderToThird(deal) : null;
        jdbc.update("insert into follow_deal(deal_login, deal_platform, deal_custom_id, deal_c_id, nickname, status, valid,"
                + " settlement_cycle, distribution_ratio, provider_id) values (?, 'MT4', ?, ?, ?, ?, 1, 7, 20, ?)",
                login, customId, customId, "nick" + login, status, providerId);
        // The largest id for the login is the row just inserted.
        return jdbc.queryForObject("select max(id) from follow_deal where deal_login = ?", Long.class, login);
    }

    /**
     * Gets a new bearer token from the API's token endpoint on every call, then sends the request
     * and parses the body as JSON.
     */
    private JSONObject api(String path, HttpMethod method) {
        RestTemplate rest = new RestTemplate();
        String token = JSON.parseObject(rest.postForObject(API + "/token", null, String.class)).getString("accessToken");
        HttpHeaders headers = new HttpHeaders();
        headers.set("Authorization", "Bearer " + token);
        return JSON.parseObject(rest.exchange(API + "/" + path, method, new HttpEntity<>(headers), String.class).getBody());
    }


    private static void assertOk(JSONObject answer) {
        // The whole answer is used as the failure message, so a wrong code shows the server's
        // reply.
        assertEquals(String.valueOf(answer), 200, answer.getIntValue("code"));
    }

    /**
     * Lets a lambda throw checked exceptions, which Runnable does not allow.
     */
    private interface Check {
        void run() throws Exception;
    }

    /**
     * Passes only on a ServiceException with message "follow_deal_subscribe_exist". Any other
     * exception propagates, and a normal return fails the test.
     */
    private static void assertThrows(Check check) throws Exception {
        try {
            check.run();
            fail("no ServiceException");
        } catch (ServiceException e) {
            assertEquals("follow_deal_subscribe_exist", e.getMessage());
        }
    }

}
