/*
 * Exercises the competition jobs end to end. Each test inserts its own competition, sign, account,
 * trade and deposit rows through the jdbc helpers at the bottom. It then drives the scheduled
 * task, the manual endpoints or the HTTP services, and checks the rows, the Redis equity snapshot
 * and the JSON answers. Every competition id made by cpt(), and the one the manager test adds,
 * goes into cpts so the @After step deletes it. Logins are unique() plus small offsets so one
 * test's rows don't meet another's. JUnit builds a new instance per test, so now, today and
 * yesterday are fixed within a test.
 */
package com.crm.follow.task.cpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.crm.follow.task.service.FollowMainTask;
import com.crm.follow.task.support.TestSupport;
import com.crm.rely.backend.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Competition daily scoring, results and lucky draw, the customer and manager sides and the withdrawal feed, on MT4 rows of their own.
 */
public class FollowCptJobsTest extends TestSupport {
    /**
     * Millisecond lengths used to place open and close times inside a day.
     */
    private static final long HOUR = 3600000L;
    private static final long MINUTE = 60000L;

    /**
     * Taken once per test; today is its pure date and yesterday the day before, so every date a
     * test inserts or queries is derived from the same instant.
     */
    private final Date now = new Date();
    private final Date today = DateUtil.getPureDate(now);
    private final Date yesterday = DateUtil.addDate(today, -1);
    /**
     * Ids of the competitions this test created, filled by cpt() and by the manager test.
     */
    private final List<Long> cpts = new ArrayList<>();

    @Autowired
    private FollowMainTask followMainTask;

    /** Running competitions of a test would be scored by the next test's run: remove them. */
    @After
    public void removeCompetitions() {
        // Only follow_cpt_info rows are deleted, by the collected ids.
        cpts.forEach(id -> jdbc.update("delete from follow_cpt_info where id=?", id));
    }

    @Test
    public void raceDayScoresRanksAndEndsTheRaceAndStartDayFixesTheStartEquity() throws Exception {
        // a, b, c and w race in the ending competition and s signs the starting one; consecutive
        // offsets keep all logins distinct.
        long a = unique(), b = a + 1, c = a + 2, w = a + 3, s = a + 4;
        // ending raced from yesterday to today, so today's run is its last day; starting begins
        // today and lasts a week. Both use a 100 minimum deposit, 1 lottery per login and no
        // signs.
        long ending = cpt("E" + a, yesterday, today, 100, 1, 0);
        long starting = cpt("S" + a, today, DateUtil.addDate(today, 7), 100, 1, 0);
        long[] logins = {a, b, c, w};
        float[] equities = {1100, 900, 1200, -50};                          // all started the race at 1000
        for (int i = 0; i < logins.length; i++) {
            sign(ending, logins[i], 1000, DateUtil.addDate(today, -3));
            // w ends with equity -50; the test later expects no daily row for it today and status
            // 4.
            account(logins[i], equities[i]);
            // Yesterday's daily row per login: current equity 1000 and cumulative and max
            // cumulative equity both 1, so today's ratios start from a base of 1.
            jdbc.update("insert into follow_cpt_daily (cpt_id, login, `date`, volume, race_volume, current_equity, total_deposit, total_withdrawal,"
                    + " starting_capital, cumulative_equity, max_cumulative_equity, max_withdrawal_rate) values (?,?,?,0,0,1000,0,0,0,1,1,0)",
                    ending, logins[i], yesterday);
        }
        // s signs with start equity 0 while its account holds 777; the run is expected to replace
        // the 0 with 777.
        sign(starting, s, 0, DateUtil.addDate(today, -3));
        account(s, 777);
        // flat started three days ago and ends in three, so today is a middle day; f's equity
        // stays at 1000.
        long f = a + 5, flat = cpt("F" + a, DateUtil.addDate(today, -3), DateUtil.addDate(today, 3), 100, 1, 0);
        sign(flat, f, 1000, DateUtil.addDate(today, -3));
        account(f, 1000);
        // f's peak and cumulative equity are both 1.5 yesterday, so an unchanged day stays at the
        // peak and its withdrawal rate is 0.
        jdbc.update("insert into follow_cpt_daily (cpt_id, login, `date`, volume, race_volume, current_equity, total_deposit, total_withdrawal,"
                + " starting_capital, cumulative_equity, max_cumulative_equity, max_withdrawal_rate) values (?,?,?,0,0,1000,0,0,0,1.5,1.5,0)", flat, f, yesterday);
        // Trades close 10 and 11 hours into yesterday, the day the run scores; a holds 1.5 lots
        // for 10 minutes.
        trade(a, 1.5, 10 * MINUTE, new Date(yesterday.getTime() + 10 * HOUR));
        trade(b, 2.0, MINUTE, new Date(yesterday.getTime() + 10 * HOUR));    // held under 3 minutes: no race volume
        trade(c, 1.0, 5 * MINUTE, new Date(yesterday.getTime() + 11 * HOUR));
        // c deposits 200 before its trade, so its 1200 equity counts as (1200 - 200) / 1000 = 1.
        dw(c, 200, new Date(yesterday.getTime() + 9 * HOUR));

        followMainTask.startCpt();                                          // takes the equity snapshot, then scores
        // The snapshot holds the four signs of ending: a, b, c and w.
        JSONArray snapshot = JSON.parseArray(redis.opsForValue().get("FOLLOW_CPT_ACCOUNT_EQUITY_PREFIX_" + ending));
        assertEquals(4, snapshot.size());

        // a's cumulative equity is 1100 / 1000 = 1.1 and b's 900 / 1000 = 0.9.
        Map<String, Object> da = daily(ending, a), db = daily(ending, b), dc = daily(ending, c);
        assertEquals(1.1f, (Float) da.get("cumulative_equity"), 1e-5);
        assertEquals(0.9f, (Float) db.get("cumulative_equity"), 1e-5);
        assertEquals(0.1f, (Float) db.get("max_withdrawal_rate"), 1e-5);     // (max 1 - cumulative 0.9) / max 1
        assertEquals(0f, (Float) daily(flat, f).get("max_withdrawal_rate"), 1e-5);   // a flat day at its peak of 1.5
        assertEquals(1f, (Float) dc.get("cumulative_equity"), 1e-5);        // the deposit is no gain
        assertEquals(0f, (Float) dc.get("total_profit"), 1e-5);
        // w's negative equity gets it no daily row for today.
        assertEquals(0, count("select count(*) from follow_cpt_daily where cpt_id=? and login=? and `date`=?", ending, w, today));
        List<Long> ranking = jdbc.queryForList("select login from follow_cpt_result where cpt_id=? and `date`=? order by ranking", Long.class, ending, today);
        // Only the three scored logins get result rows, ranked by total score.
        assertEquals(Arrays.asList(a, c, b), ranking);
        // a, with the best cumulative equity, gets the full 100.
        assertEquals(100f, total(ending, a), 1e-3);
        // c's cumulative equity 1 against a's 1.1 gives 1 / 1.1 × 30 + 35 ≈ 62.27, times 0.35 ≈
        // 21.80.
        assertEquals((1f / 1.1f * 30 + 35) * 0.35f, total(ending, c), 1e-3);
        assertEquals(0f, total(ending, b), 1e-5);                            // under 1 race lot on the end date: not scored
        // On the end date the scored logins end with status 3 and w, with negative equity, with
        // status 4.
        assertEquals(Arrays.asList(3, 3, 3, 4), Arrays.asList(status(ending, a), status(ending, b), status(ending, c), status(ending, w)));
        // A lucky draw is expected only when DateUtil.getDayOfWeek(today) is 3 or more, giving one
        // lucky row; otherwise none.
        int drawDay = DateUtil.getDayOfWeek(today) >= 3 ? 1 : 0;
        assertEquals(drawDay, count("select count(*) from follow_cpt_lucky where cpt_id=?", ending));

        // Rerunning today's result job through the manual endpoint answers SUCCESS and still
        // leaves three result rows, so a rerun adds no duplicates.
        assertEquals("SUCCESS", manual("cptResult?cptId=" + ending + "&date=" + new SimpleDateFormat("yyyy-MM-dd").format(today)));
        assertEquals(3, count("select count(*) from follow_cpt_result where cpt_id=? and `date`=?", ending, today));

        // The starting competition's sign and its first daily row both take s's account equity of
        // 777; c_id equals the login because sign() stores the login there.
        assertEquals(777f, jdbc.queryForObject("select race_start_equity from follow_cpt_sign where cpt_id=?", Float.class, starting), 0);
        assertEquals(777f, (Float) daily(starting, s).get("current_equity"), 0);
        assertEquals(s, daily(starting, s).get("c_id"));
    }

    @Test
    public void luckyDrawGivesATenthOfTheSignsAtMostOncePerLoginToDepositorsWithALot() throws Exception {
        // e1, e2 and e3 deposit the day before the draw, n deposits only on the draw day, and
        // other signs a second competition.
        long e1 = unique(), e2 = e1 + 1, e3 = e1 + 2, n = e1 + 3, other = e1 + 4;
        // A fixed Wednesday keeps the draw independent of the run date; tuesday, the day before,
        // holds the trades and deposits that qualify.
        Date wednesday = new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-15");
        Date tuesday = DateUtil.addDate(wednesday, -1);
        // 25 signs give 25 / 10 = 2 winners per draw; prizes here end at status 2 with a row in
        // stub_finance_give, unlike the competition with another code below.
        long cpt = cpt("TRADING_RACE_TW", DateUtil.addDate(wednesday, -7), DateUtil.addDate(wednesday, 7), 100, 1, 25);
        long z = e1 + 5;                                                    // withdrew more than it deposited
        // Each of the five logins signs a day before the race and trades one lot for 10 minutes on
        // tuesday.
        for (long login : new long[]{e1, e2, e3, n, z}) {
            sign(cpt, login, 1000, DateUtil.addDate(wednesday, -8));
            trade(login, 1.0, 10 * MINUTE, new Date(tuesday.getTime() + 12 * HOUR));
        }
        // Net deposits on tuesday: e1 500 - 100 = 400, e2 300, e3 200, z 100 - 150 = -50, and n
        // none.
        dw(e1, 500, new Date(tuesday.getTime() + HOUR));
        dw(e1, -100, new Date(tuesday.getTime() + 2 * HOUR));
        dw(e2, 300, new Date(tuesday.getTime() + HOUR));
        dw(e3, 200, new Date(tuesday.getTime() + HOUR));
        dw(n, 900, new Date(wednesday.getTime() + HOUR));                  // outside the day before
        dw(z, 100, new Date(tuesday.getTime() + HOUR));
        dw(z, -150, new Date(tuesday.getTime() + 2 * HOUR));

        assertEquals("SUCCESS", manual("cptLucky?cptId=" + cpt + "&date=2024-05-15"));
        assertEquals(2, count("select count(*) from follow_cpt_lucky where cpt_id=?", cpt));   // 25 signs / 10
        // A second draw on the same date can only add the one eligible login not yet drawn, so
        // three rows result, one per login.
        assertEquals("SUCCESS", manual("cptLucky?cptId=" + cpt + "&date=2024-05-15"));

        List<Map<String, Object>> lucky = jdbc.queryForList("select * from follow_cpt_lucky where cpt_id=?", cpt);
        Map<Long, Float> prizes = new HashMap<>();
        // Prize amount per login, to check each against a tenth of its net deposit.
        lucky.forEach(row -> prizes.put((Long) row.get("login"), (Float) row.get("price_amount")));
        assertEquals(3, lucky.size());
        assertEquals(40f, prizes.get(e1), 1e-4);                            // a tenth of the net deposit
        assertEquals(30f, prizes.get(e2), 1e-4);
        assertEquals(20f, prizes.get(e3), 1e-4);
        lucky.forEach(row -> assertEquals(2, row.get("status")));
        assertEquals(3, count("select count(*) from stub_finance_give where login in (?,?,?)", e1, e2, e3));
        // z withdrew more than it deposited and gets no prize.
        assertEquals(0, count("select count(*) from stub_finance_give where login=?", z));

        // Same dates and sign count but another info code, with one eligible login.
        long otherCpt = cpt("O" + other, DateUtil.addDate(wednesday, -7), DateUtil.addDate(wednesday, 7), 100, 1, 25);
        sign(otherCpt, other, 1000, DateUtil.addDate(wednesday, -8));
        trade(other, 1.0, 10 * MINUTE, new Date(tuesday.getTime() + 12 * HOUR));
        assertEquals("SUCCESS", manual("cptLucky?cptId=" + otherCpt + "&date=2024-05-15"));
        assertEquals(1, count("select `status` from follow_cpt_lucky where cpt_id=?", otherCpt));   // SENDING: the manager sends it
        assertEquals(0, count("select count(*) from stub_finance_give where login=?", other));
    }

    @Test
    public void customerFindsTheCompetitionSignsUpAndSeesTheRanking() throws Exception {
        // u is both the custom id and its first login; other is a second login of the same
        // customer.
        long u = unique(), login = u, other = u + 1;
        // An agent whose ib_no IB+u is listed in the competition's sign scope below.
        jdbc.update("insert into user_info (ib_no, stamp) values (?,?)", "IB" + u, "/" + u + "/");
        long agent = jdbc.queryForObject("select id from user_info where ib_no=?", Long.class, "IB" + u);
        jdbc.update("insert into custom_info (id, agent_id, email) values (?,?,?)", u, agent, u + "@mail.test");
        String code = "C" + u;
        // The race began an hour ago and adds 2 lottery per login.
        long cpt = cpt(code, new Date(now.getTime() - HOUR), DateUtil.addDate(now, 7), 100, 2, 0);
        // current_lottery starts at 5 so a sign-up's 2 makes 7.
        jdbc.update("update follow_cpt_info set sign_scope=?, current_lottery=5 where id=?", "IB0,IB" + u, cpt);
        // Both logins are MT4 type 1 accounts with equity 500 and a 300 deposit an hour ago, so
        // both pass the 100 minimum deposit.
        for (long l : new long[]{login, other}) {
            jdbc.update("insert into custom_login (login, custom_id, platform, type, group_type) values (?,?,'MT4',1,1)", l, u);
            account(l, 500);
            dw(l, 300, new Date(now.getTime() - HOUR));
        }
        // other joins the HUNDRED activity; it is then left out of the offered logins and refused
        // at sign-up.
        jdbc.update("insert into custom_activity_join (login, activity) values (?, 'HUNDRED')", other);

        assertEquals(code, post("/custom/service/follow/cpt/info/getCodeByCustomId", "{\"id\":" + u + "}", null).getJSONObject("data").getString("code"));
        String byCode = "{\"infoCode\":\"" + code + "\",\"customId\":" + u + "}";
        // signStatus is 0 before any sign-up and 1 after.
        assertEquals(0, (int) post("/custom/service/follow/cpt/info/infoCode", byCode, null).getJSONObject("data").getInteger("signStatus"));
        String customCpt = "{\"cptId\":" + cpt + ",\"customId\":" + u + "}";
        // Only login is offered, not other.
        assertEquals("[" + login + "]", post("/custom/service/follow/cpt/sign/logins", customCpt, null).getString("data"));
        JSONObject signIn = JSON.parseObject(customCpt);
        signIn.put("login", other);
        signIn.put("addTime", now);
        assertEquals("login_not_allow_cpt", post("/custom/service/follow/cpt/sign/add", signIn, null).getString("msg"));
        // A third login with no type is refused as well.
        jdbc.update("insert into custom_login (login, custom_id, platform, group_type) values (?,?,'MT4',1)", u + 2, u);   // no type
        signIn.put("login", u + 2);
        assertEquals("login_not_allow_cpt", post("/custom/service/follow/cpt/sign/add", signIn, null).getString("msg"));
        signIn.put("login", login);
        assertEquals(200, (int) post("/custom/service/follow/cpt/sign/add", signIn, null).getInteger("code"));

        // The sign-up leaves status 1, copies the email from custom_info, counts one sign, raises
        // the lottery 5 + 2 = 7, records the 2 and writes a daily row and snapshot entry with
        // equity 500.
        assertEquals(1, status(cpt, login));
        assertEquals(u + "@mail.test", jdbc.queryForObject("select email from follow_cpt_sign where cpt_id=?", String.class, cpt));
        assertEquals(1, count("select sign_amount from follow_cpt_info where id=?", cpt));
        assertEquals(7f, jdbc.queryForObject("select current_lottery from follow_cpt_info where id=?", Float.class, cpt), 0);
        assertEquals(2f, jdbc.queryForObject("select amount from follow_cpt_lottery_record where cpt_id=?", Float.class, cpt), 0);
        assertEquals(500f, (Float) daily(cpt, login).get("current_equity"), 0);
        assertTrue(redis.opsForValue().get("FOLLOW_CPT_ACCOUNT_EQUITY_PREFIX_" + cpt).contains(String.valueOf(login)));
        assertEquals(1, (int) post("/custom/service/follow/cpt/info/infoCode", byCode, null).getJSONObject("data").getInteger("signStatus"));
        JSONObject front = post("/custom/service/follow/cpt/info/front", byCode, null).getJSONObject("data");
        assertEquals(1, (int) front.getInteger("signAmount"));

        // Rank 1 today against rank 2 yesterday, so compareYesterday is 1.
        result(cpt, login, today, 80, 1);
        result(cpt, login, yesterday, 50, 2);
        JSONObject ranking = post("/custom/service/follow/cpt/result/search/list", "{\"infoCode\":\"" + code + "\"}", null);
        JSONObject first = ranking.getJSONArray("data").getJSONObject(0);
        assertEquals(1, (int) ranking.getJSONObject("pager").getInteger("pageTotal"));
        // equity comes from the account view's 500.
        assertEquals(500f, first.getFloat("equity"), 0);
        assertEquals(1, (int) first.getInteger("compareYesterday"));       // moved up from 2
        assertNotEquals(String.valueOf(login), first.getString("login"));  // masked
    }

    @Test
    public void managerWalksACompetitionThroughAddListUpdateAndDelete() throws Exception {
        // u serves as both the login and the sign's custom id.
        long u = unique();
        String base = "/manager/service/follow/cpt/";
        JSONObject info = new JSONObject();
        info.put("name", "M" + u);
        info.put("infoCode", "M" + u);
        info.put("type", 1);
        info.put("startDate", now);
        info.put("endDate", DateUtil.addDate(now, 7));
        info.put("lotteryPerLogin", 1);
        info.put("initialLottery", 3);
        info.put("minDepositLimit", 100);
        // The added competition starts with initialLottery 3 as its current lottery.
        assertEquals(200, (int) post(base + "info/add", info, null).getInteger("code"));
        long cpt = jdbc.queryForObject("select id from follow_cpt_info where name=?", Long.class, "M" + u);
        // Recorded so @After removes it even if the test fails before the delete step.
        cpts.add(cpt);
        // A page of five is expected to start with the competition just added.
        assertEquals(cpt, (long) post(base + "info/search/list", "{\"page\":{\"current\":1,\"row\":5}}", null).getJSONArray("data").getJSONObject(0).getLong("id"));
        String byId = "{\"id\":" + cpt + "}";
        assertEquals(3f, post(base + "info/search/single", byId, null).getJSONObject("data").getFloat("currentLottery"), 0);
        // Setting the id turns the same body into an update, renaming to N+u.
        info.put("id", cpt);
        info.put("name", "N" + u);
        assertEquals(200, (int) post(base + "info/update", info, null).getInteger("code"));
        assertEquals("N" + u, jdbc.queryForObject("select name from follow_cpt_info where id=?", String.class, cpt));
        // The info endpoint with an empty body lists the renamed competition.
        assertTrue(post(base + "info", "", null).getString("data").contains("\"N" + u + "\""));

        // A sign, a lucky row at status 1, a result with total 9 and a daily row give every list
        // endpoint one row of this competition.
        long signId = sign(cpt, u, 1000, now);
        jdbc.update("insert into follow_cpt_lucky (cpt_id, login, `status`, price_amount) values (?,?,1,10)", cpt, u);
        long luckyId = jdbc.queryForObject("select id from follow_cpt_lucky where cpt_id=?", Long.class, cpt);
        result(cpt, u, today, 9, 1);
        jdbc.update("insert into follow_cpt_daily (cpt_id, login, `date`) values (?,?,?)", cpt, u, today);
        String ofCpt = "{\"cptId\":" + cpt + ",\"page\":{\"current\":1,\"row\":5}}";
        assertEquals(u, (long) post(base + "sign/search/list", ofCpt, null).getJSONArray("data").getJSONObject(0).getLong("login"));
        assertEquals(u, (long) post(base + "sign/search/single", "{\"id\":" + signId + "}", null).getJSONObject("data").getLong("login"));
        // Kicking out sets status 5, takes the 1 lottery per login back (3 - 1 = 2) and records
        // -1.
        assertEquals(200, (int) post(base + "sign/kickout", "{\"id\":" + signId + "}", null).getInteger("code"));
        assertEquals(5, status(cpt, u));
        assertEquals(2f, jdbc.queryForObject("select current_lottery from follow_cpt_info where id=?", Float.class, cpt), 0);
        assertEquals(-1f, post(base + "lottery/record/search/list", ofCpt, null).getJSONArray("data").getJSONObject(0).getFloat("amount"), 0);
        assertEquals(1, (int) post(base + "lucky/search/list", ofCpt, null).getJSONObject("pager").getInteger("pageTotal"));
        assertEquals(u, (long) post(base + "lucky/search/single", "{\"id\":" + luckyId + "}", null).getJSONObject("data").getLong("login"));
        // The status update sets the lucky row to 2 and records modifyUser 9.
        post(base + "lucky/update/status", "{\"id\":" + luckyId + ",\"status\":2,\"modifyUser\":9}", null);
        assertEquals(2, count("select `status` from follow_cpt_lucky where id=?", luckyId));
        assertEquals(9f, post(base + "result", ofCpt, null).getJSONArray("data").getJSONObject(0).getFloat("totalScore"), 0);
        assertEquals(u, (long) post(base + "daily", ofCpt, null).getJSONArray("data").getJSONObject(0).getLong("login"));

        // Delete is refused with cpt_in_use while a sign exists and succeeds once the signs are
        // gone.
        assertEquals("cpt_in_use", post(base + "info/delete", byId, null).getString("msg"));
        jdbc.update("delete from follow_cpt_sign where cpt_id=?", cpt);
        assertEquals(200, (int) post(base + "info/delete", byId, null).getInteger("code"));
        assertEquals(0, count("select count(*) from follow_cpt_info where id=?", cpt));
    }

    @Test
    public void withdrawalDuringTheRaceLeavingEquityUnderTheLimitPutsTheSignOut() throws Exception {
        // out ends with equity 80, under the 100 minimum deposit; stays keeps 150.
        long out = unique(), stays = out + 1;
        // The race started yesterday with 2 lottery per login; current_lottery is set to 10 below.
        long cpt = cpt("W" + out, DateUtil.addDate(now, -1), DateUtil.addDate(now, 6), 100, 2, 2);
        jdbc.update("update follow_cpt_info set current_lottery=10 where id=?", cpt);
        for (long login : new long[]{out, stays}) {
            sign(cpt, login, 1000, new Date(now.getTime() - 2 * HOUR));
        }
        account(out, 80);
        account(stays, 150);
        JSONArray feed = new JSONArray();
        for (long login : new long[]{out, stays}) {
            // Each entry withdraws 50 an hour ago, inside the race.
            feed.add(JSON.parseObject("{\"login\":" + login + ",\"platform\":\"MT4\",\"withdrawal\":50,\"closeTime\":" + (now.getTime() - HOUR) + "}"));
        }

        assertEquals(200, (int) post("/ib/task/service/follow/cpt/sign/dw/signal", feed, null).getInteger("code"));
        // The loop waits up to 50 × 100 ms for the lottery record, the feed's last write, before
        // checking.
        String recorded = "select count(*) from follow_cpt_lottery_record where cpt_id=" + cpt;    // the feed's last write
        for (int i = 0; i < 50 && count(recorded) == 0; i++) {
            Thread.sleep(100);
        }
        // out is put out with status 6 and its 2 lottery taken back (10 - 2 = 8, record -2); stays
        // keeps status 1.
        assertEquals(6, status(cpt, out));
        assertEquals(1, status(cpt, stays));
        assertEquals(8f, jdbc.queryForObject("select current_lottery from follow_cpt_info where id=?", Float.class, cpt), 0);
        assertEquals(-2f, jdbc.queryForObject("select amount from follow_cpt_lottery_record where cpt_id=? and login=?", Float.class, cpt, out), 0);
    }

    /**
     * Runs a manual job by GET and returns the response body as a string.
     */
    private String manual(String job) throws Exception {
        return mvc.perform(MockMvcRequestBuilders.get("/follow/task/manual/" + job))
                .andReturn().getResponse().getContentAsString();
    }

    /** A competition racing [start, end], signing up from 10 days before the start to its end. */
    private long cpt(String code, Date start, Date end, float minDeposit, float lotteryPerLogin, int signAmount) {
        // The name gets a fresh unique() so names differ; sign-up opens 10 days before the start,
        // and initial and current lottery are 0.
        jdbc.update("insert into follow_cpt_info (name, info_code, `type`, start_date, end_date, sign_start_date, sign_end_date, min_deposit_limit,"
                + " lottery_per_login, initial_lottery, current_lottery, sign_amount, add_time) values (?,?,1,?,?,?,?,?,?,0,0,?,?)",
                code + unique(), code, start, end, DateUtil.addDate(start, -10), end, minDeposit, lotteryPerLogin, signAmount, now);
        // max(id) picks the newest competition with this code.
        long id = jdbc.queryForObject("select max(id) from follow_cpt_info where info_code=?", Long.class, code);
        cpts.add(id);
        return id;
    }

    /** A READY MT4 sign (custom and c id = login), without a prize as a sign-up makes it. */
    private long sign(long cpt, long login, float startEquity, Date addTime) {
        jdbc.update("insert into follow_cpt_sign (cpt_id, login, custom_id, c_id, platform, `status`, race_start_equity, add_time)"
                + " values (?,?,?,?,'MT4',1,?,?)", cpt, login, login, login, startEquity, addTime);
        // Reads the id back by competition and login, so one sign per pair is expected.
        return jdbc.queryForObject("select id from follow_cpt_sign where cpt_id=? and login=?", Long.class, cpt, login);
    }

    private void account(long login, float equity) {
        // Balance and equity are set to the same value.
        jdbc.update("insert into account_view_MT4 (login, balance, equity) values (?,?,?)", login, equity, equity);
    }

    private void trade(long login, double volume, long held, Date closeTime) {
        // cmd 0 and zero profit; open time is close time minus held, so held sets how long the
        // trade stayed open.
        jdbc.update("insert into trade_history_view_MT4 (login, cmd, volume, open_time, close_time, profit, symbol) values (?,0,?,?,?,0, 'EURUSD')",
                login, volume, new Date(closeTime.getTime() - held), closeTime);
    }

    private void dw(long login, double amount, Date closeTime) {
        // cmd 6 rows; a positive amount is a deposit and a negative one a withdrawal.
        jdbc.update("insert into trade_dw_view_MT4 (login, cmd, profit, close_time) values (?,6,?,?)", login, amount, closeTime);
    }

    private void result(long cpt, long login, Date date, float total, int ranking) {
        // A result row with the given total and ranking and the other scores at 0.
        jdbc.update("insert into follow_cpt_result (cpt_id, login, `date`, volume, principal_rate, max_withdrawal_rate, cumulative_equity_score,"
                + " principal_score, withdrawal_score, total_score, ranking) values (?,?,?,1,0,0,0,0,0,?,?)", cpt, login, date, total, ranking);
    }

    private Map<String, Object> daily(long cpt, long login) {
        // Today's daily row; queryForMap fails when there is none.
        return jdbc.queryForMap("select * from follow_cpt_daily where cpt_id=? and login=? and `date`=?", cpt, login, today);
    }

    private float total(long cpt, long login) {
        // Today's total score of the login.
        return jdbc.queryForObject("select total_score from follow_cpt_result where cpt_id=? and login=? and `date`=?", Float.class, cpt, login, today);
    }

    private int status(long cpt, long login) {
        // The status column read through count(), which reads a single integer.
        return count("select `status` from follow_cpt_sign where cpt_id=? and login=?", cpt, login);
    }

    private int count(String sql, Object... args) {
        // Runs a query that returns one integer value.
        return jdbc.queryForObject(sql, Integer.class, args);
    }
}
