/*
 * Drives provider scoring end to end through the add endpoint, the equity snapshot task and the
 * manual scoring endpoint. The first test registers a provider, builds one day of a trade, a
 * deposit and an equity change, and scores the next day. It then checks the daily row's derived
 * figures and that a ranking row exists. The second test seeds yesterday's weekly rows for two
 * providers and checks that cumulative equity chains from them, that the larger drawdown is kept
 * and that results are ranked by descending total score. Periods are found or created through
 * period(), so repeated runs reuse existing rows.
 */
package com.crm.follow.task.score;

import com.alibaba.fastjson.JSONObject;
import com.crm.follow.task.service.FollowCptTaskService;
import com.crm.follow.task.support.TestSupport;
import com.crm.rely.backend.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A provider joins the score periods, the nightly equity snapshot, then the period scores and ranking. */
public class FollowDealScoreJobsTest extends TestSupport {

    private static final long HOUR = 3600000L;

    @Autowired
    @Qualifier("followDealScoreServiceTask")
    private FollowCptTaskService followDealScoreServiceTask;

    /**
     * All trade timestamps are built as HOUR offsets from this value, so they fall on the scored
     * day.
     */
    private final Date today = DateUtil.getPureDate(new Date());

    /** A passed MT4 provider with its account. */
    private void provider(long login, double equity) {
        jdbc.update("insert into follow_deal (deal_login, deal_platform, deal_custom_id, deal_c_id, `status`, approve_time) values (?, 'MT4', ?, ?, 2, now())",
                login, login, login);
        jdbc.update("insert into account_view_MT4 (login, equity, balance) values (?, ?, ?)", login, equity, equity);
    }

    /** The period of the type that holds date (start_time < date <= end_time), made when there is none. */
    private long period(int type, Date date, Date start, Date end) {
        // Type 1 is looked up by type alone, so every run shares one such row; other types need a
        // row whose range holds the date, e.g. start day-2 and end day+4 hold day, since day-2 <
        // day <= day+4.
        String find = "select id from follow_deal_score_period where period_type = ?"
                + (type == 1 ? "" : " and start_time < ? and end_time >= ?") + " limit 0,1";
        // The argument array has to match the placeholders: one for type 1, three for the other
        // types.
        Object[] args = type == 1 ? new Object[]{type} : new Object[]{type, date, date};
        List<Long> ids = jdbc.queryForList(find, Long.class, args);
        // The id is read back with the same find query after the insert, so a created period is
        // returned exactly like an existing one.
        if (ids.isEmpty()) {
            jdbc.update("insert into follow_deal_score_period (period_type, period_serial, start_time, end_time, add_time) values (?, 1, ?, ?, now())",
                    type, start, end);
            ids = jdbc.queryForList(find, Long.class, args);
        }
        // When a matching period already exists, the start and end passed in are ignored.
        return ids.get(0);
    }

    /**
     * Returns the raw response body; the callers compare it with "SUCCESS".
     */
    private String manual(String path) throws Exception {
        return mvc.perform(MockMvcRequestBuilders.get("/follow/task/manual/" + path)).andReturn().getResponse().getContentAsString();
    }

    /**
     * Sorting by id descending with limit 1 picks the newest row when several share the period,
     * date and login.
     */
    private Map<String, Object> daily(long periodId, Date date, long login) {
        return jdbc.queryForMap("select * from follow_deal_score_daily where period_id = ? and `date` = ? and login = ? order by id desc limit 1",
                periodId, date, login);
    }

    @Test
    public void newProviderJoinsThePeriodsAndIsScoredTheNextDay() throws Exception {
        long login = unique();
        Date tomorrow = DateUtil.addDate(today, 1);
        // Type 1 ignores the dates in its lookup, so null bounds are passed.
        long all = period(1, today, null, null);
        // Types 2 and 3 get ranges starting yesterday, of 7 and 30 days, so today falls inside
        // both.
        period(2, today, DateUtil.addDate(today, -1), DateUtil.addDate(today, 6));
        period(3, today, DateUtil.addDate(today, -1), DateUtil.addDate(today, 29));
        provider(login, 1000);

        JSONObject body = new JSONObject();
        body.put("login", login);
        body.put("platform", "MT4");
        body.put("customId", login);
        body.put("cId", login);
        body.put("equity", 1000);
        // The add endpoint must write a daily row for today in the type 1 period, with the start
        // equity 1000 from the body.
        assertEquals(200, post("/follow/service/follow/deal/score/add", body, null).getIntValue("code"));
        assertEquals(1000f, daily(all, today, login).get("start_equity"));
        // The add also has to put the provider into the JSON held under this Redis key.
        assertTrue(redis.opsForValue().get("FOLLOW_SCORE_PERIOD_DEAL_EQUITY_PREFIX").contains("\"login\":" + login));

        // the day: +150 on a trade held an hour, a deposit of 50, equity 1100 at the nightly snapshot
        jdbc.update("insert into trade_history_view_MT4 (login, volume, profit, storage, commission, open_time, close_time, symbol) values (?, 2, 150, -5, -5, ?, ?, 'EURUSD')",
                login, new Date(today.getTime() + HOUR), new Date(today.getTime() + 2 * HOUR));
        // A deposit of 50 one hour into the day; the trade above has profit 150, storage -5,
        // commission -5 and volume 2.
        jdbc.update("insert into trade_dw_view_MT4 (login, cmd, profit, close_time) values (?, 6, 50, ?)", login, new Date(today.getTime() + HOUR));
        jdbc.update("update account_view_MT4 set equity = 1100 where login = ?", login);
        // The snapshot is taken after the equity update, so it records 1100 for this login.
        assertEquals(200, followDealScoreServiceTask.saveSignEquitySnapshotToRedis().intValue());

        // Scoring is run for tomorrow, so it reads today's trade, deposit and snapshot.
        assertEquals("SUCCESS", manual("score/all/" + new SimpleDateFormat("yyyyMMdd").format(tomorrow)));

        Map<String, Object> row = daily(all, tomorrow, login);
        // Trace: prev 1000, deposit 50, fee -5 + -5 = -10, profit 1100 - 1000 - 50 = 50,
        // cumulative 1100/1050 ≈ 1.0476, principal rate 50/1050 ≈ 0.0476.
        assertEquals(1000f, row.get("prev_equity"));
        assertEquals(50f, row.get("current_deposit"));
        assertEquals(1, row.get("trade_count"));
        assertEquals(2f, row.get("race_volume"));
        assertEquals(-10f, row.get("current_fee"));
        assertEquals("1100 - 1000 - deposit 50", 50f, row.get("total_profit"));
        assertEquals("1100 / (1000 + 50)", 1100f / 1050f, (Float) row.get("cumulative_equity"), 1e-6);
        assertEquals(50f / 1050f, (Float) row.get("principal_rate"), 1e-6);
        // A ranking above 0 shows that the result row was written for this login.
        assertTrue((Integer) jdbc.queryForObject("select ranking from follow_deal_score_result where period_id = ? and `date` = ? and login = ?",
                Integer.class, all, tomorrow, login) > 0);
    }

    @Test
    public void scoresChainTheEquityKeepTheDrawdownAndRankTheWholePeriod() throws Exception {
        long good = unique(), bad = good + 1;
        // a weekday of its own, far ahead, so that the weekly period found is this test's
        Date day = DateUtil.addDate(today, (int) (40000 + good % 20000));
        if (DateUtil.isMonday(day)) {
            day = DateUtil.addDate(day, 1);
        }
        Date prev = DateUtil.addDate(day, -1);
        // The range day-2 to day+4 holds both prev and day, so yesterday's rows and today's score
        // share this period.
        long weekly = period(2, day, DateUtil.addDate(day, -2), DateUtil.addDate(day, 4));
        provider(good, 1100);
        provider(bad, 900);
        // Both seeded rows have start and current equity 1000 and a max withdrawal rate of 0.05;
        // only the cumulative and max cumulative values differ.
        String yesterday = "insert into follow_deal_score_daily (period_id, period_type, login, `date`, trade_count, volume, race_volume,"
                + " start_equity, current_equity, total_deposit, total_withdrawal, starting_capital, cumulative_equity,"
                + " max_cumulative_equity, max_withdrawal_rate) values (?, 2, ?, ?, 0, 0, 0, 1000, 1000, 0, 0, 0, ?, ?, 0.05)";
        // good sits at its high of 1.2; bad is at 1.0, below its max of 1.1.
        jdbc.update(yesterday, weekly, good, prev, 1.2, 1.2);
        jdbc.update(yesterday, weekly, bad, prev, 1.0, 1.1);
        // The snapshot now holds 1100 for good and 900 for bad.
        assertEquals(200, followDealScoreServiceTask.saveSignEquitySnapshotToRedis().intValue());

        assertEquals("SUCCESS", manual("score/weekly/" + new SimpleDateFormat("yyyyMMdd").format(day)));

        Map<String, Object> up = daily(weekly, day, good);
        // 1.2 × 1100/1000 = 1.32, which exceeds the previous max of 1.2, so the max moves up to
        // 1.32.
        assertEquals("1.2 x 1100 / 1000", 1.32f, (Float) up.get("cumulative_equity"), 1e-5);
        assertEquals(1.32f, (Float) up.get("max_cumulative_equity"), 1e-5);
        assertEquals("a new high has no drawdown", 0f, (Float) up.get("withdrawal_rate"), 1e-6);
        Map<String, Object> down = daily(weekly, day, bad);
        // 1.0 × 900/1000 = 0.9; the drawdown from the max of 1.1 is 0.2/1.1 ≈ 0.182, above 0.05,
        // so it replaces the stored rate.
        assertEquals(0.9f, (Float) down.get("cumulative_equity"), 1e-5);
        assertEquals("(1.1 - 0.9) / 1.1 beats yesterday's 0.05", 0.2f / 1.1f, (Float) down.get("max_withdrawal_rate"), 1e-5);
        assertEquals(0f, down.get("principal_score"));

        // Because day is unique to this run, the query reads only this run's results for the
        // period, ordered by ranking.
        List<Map<String, Object>> results = jdbc.queryForList(
                "select login, ranking, total_score from follow_deal_score_result where period_id = ? and `date` = ? order by ranking", weekly, day);
        int rankGood = 0, rankBad = 0;
        for (int i = 0; i < results.size(); i++) {
            Map<String, Object> result = results.get(i);
            // Rankings must run 1, 2, 3 … without gaps, and total scores must never rise as the
            // ranking falls.
            assertEquals(i + 1, result.get("ranking"));
            if (i > 0) {
                assertTrue((Float) results.get(i - 1).get("total_score") >= (Float) result.get("total_score"));
            }
            // A row for another login leaves the value already found unchanged.
            rankGood = ((Number) result.get("login")).longValue() == good ? i + 1 : rankGood;
            rankBad = ((Number) result.get("login")).longValue() == bad ? i + 1 : rankBad;
        }
        // Both logins must be ranked, with good placed ahead of bad.
        assertTrue(rankGood > 0 && rankGood < rankBad);
    }
}
