/*
 * Tests the score period lists, the period ranking and the two panel charts by writing score rows
 * straight into the tables and reading them back through the HTTP endpoints. The helper period()
 * builds one weekly period with a ranking of three logins. It returns the period id, the start
 * time and those logins, and both ranking tests index into that array. The panel test writes daily
 * equity rows and period-end ranking rows for a fresh login and reads them back as charts, with
 * and without a limit.
 */
package com.crm.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.crm.follow.support.TestSupport;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Score periods and period ranking, panels. */
public class FollowScoreJobsTest extends TestSupport {

    /** A weekly period in year 9000+ (among the latest listed, and no score task picks it) with a ranking of three logins. */
    private long[] period() {
        long id = unique();
        // The start is year 9000 plus the current time in whole seconds, so each run gets its own
        // start time and period.
        Timestamp start = new Timestamp(Timestamp.valueOf("9000-01-01 00:00:00").getTime() + System.currentTimeMillis() / 1000 * 1000);
        // serial 0 leaves 002's next serial (max + 1) as it is
        jdbc.update("insert into follow_deal_score_period (id, period_type, period_serial, start_time, end_time, add_time) values (?, 2, 0, ?, ?, now())",
                id, start, new Timestamp(start.getTime() + 7 * 86400000L));
        // Each call to unique() gives a separate login, so rows from other runs never mix into
        // this ranking.
        long l1 = unique(), l2 = unique(), l3 = unique();
        // login, total score, volume, day; an older day where l1 led must not count
        Object[][] rows = {{l1, 50, 300, "2001-01-02"}, {l2, 90, 100, "2001-01-02"}, {l3, 70, 200, "2001-01-02"}, {l1, 99, 0, "2001-01-01"}};
        for (Object[] r : rows) {
            // The total score from the row array goes into current_equity here and into
            // total_score in the result table, so both carry the same number for each login and
            // day.
            jdbc.update("insert into follow_deal_score_daily (period_id, period_type, login, `date`, volume, current_equity) values (?, 2, ?, ?, ?, ?)",
                    id, r[0], r[3], r[2], r[1]);
            jdbc.update("insert into follow_deal_score_result (period_id, period_type, login, `date`, volume, total_score, ranking) values (?, 2, ?, ?, ?, ?, 0)",
                    id, r[0], r[3], r[2], r[1]);
        }
        // The layout is [period id, start millis, l1, l2, l3]; callers read p[0], p[1] and p[2..4]
        // by these positions.
        return new long[]{id, start.getTime(), l1, l2, l3};
    }

    /**
     * Returns the logins of the ranking answer in the order the endpoint lists them.
     */
    private List<Long> ranking(String body) throws Exception {
        JSONObject answer = post("/follow/deal/manager/search/periodRanking", body, null);
        List<Long> logins = new ArrayList<>();
        for (Object row : answer.getJSONArray("data")) {
            logins.add(((JSONObject) row).getLong("login"));
        }
        return logins;
    }

    @Test
    public void periodsAndRanking() throws Exception {
        long[] p = period();
        JSONObject answer = post("/follow/deal/search/period", "{}", null);
        // The weekly periods are read from the second group of the answer, which is where type 2
        // periods are expected.
        JSONArray weekly = answer.getJSONArray("data").getJSONObject(1).getJSONArray("periods");
        // get() throws if the new period is not among the listed ones, so the test also fails when
        // the period is missing from the list.
        JSONObject mine = (JSONObject) weekly.stream().filter(o -> ((JSONObject) o).getLongValue("periodId") == p[0]).findFirst().get();
        // "YYYY-w" is the week-based year and the week number of the start, formatted in the JVM's
        // default locale and time zone.
        assertEquals(new SimpleDateFormat("YYYY-w").format(new Date(p[1])), mine.getString("periodDate"));
        // The manager endpoint must return exactly the same period data.
        assertEquals(answer.get("data"), post("/follow/deal/manager/search/period", "{}", null).get("data"));

        JSONObject ranking = post("/follow/deal/manager/search/periodRanking", "{\"periodId\":" + p[0] + ",\"page\":{\"current\":1,\"row\":10}}", null);
        // Only the latest day's rows count, which gives three logins. The older day is not added
        // as a fourth row.
        assertEquals(3, (int) ranking.getJSONObject("pager").getInteger("pageTotal"));
        JSONObject first = ranking.getJSONArray("data").getJSONObject(0);
        assertEquals(p[3], (long) first.getLong("login"));
        // currentEquity comes from the daily row, which holds the score 90.
        assertEquals(90F, first.getFloatValue("currentEquity"), 0.001);
    }

    @Test
    public void periodRankingOrder() throws Exception {
        long[] p = period();
        String id = "{\"periodId\":" + p[0];
        // The default order is total score descending: l2 (90), l3 (70), l1 (50).
        assertEquals(asList(p[3], p[4], p[2]), ranking(id + "}"));
        assertEquals(asList(p[2], p[4], p[3]), ranking(id + ",\"orderType\":\"asc\"}"));
        // Ordering by volume descending gives l1 (300), l3 (200), l2 (100).
        assertEquals(asList(p[2], p[4], p[3]), ranking(id + ",\"orderColumn\":\"volume\"}"));
        // With two rows per page, page 2 holds only the third entry, l1.
        assertEquals(asList(p[2]), ranking(id + ",\"page\":{\"current\":2,\"row\":2}}"));
        // The day is parsed as local midnight, and passing it as periodDate selects the older day,
        // where only l1 has a row.
        long day = new SimpleDateFormat("yyyy-MM-dd").parse("2001-01-01").getTime();
        assertEquals(asList(p[2]), ranking(id + ",\"periodDate\":" + day + "}"));
    }

    @Test
    public void panels() throws Exception {
        // The equity chart needs a period of type 1. One covering 2020 to 2099 is added only if
        // none exists yet.
        if (jdbc.queryForObject("select count(*) from follow_deal_score_period where period_type = 1", Integer.class) == 0) {
            jdbc.update("insert into follow_deal_score_period (period_type, period_serial, start_time, end_time, add_time) values (1, 1, '2020-01-01', '2099-12-31', now())");
        }
        long login = unique();
        // The rows are inserted newest first, while the chart must return them oldest first, 100
        // then 110.
        jdbc.update("insert into follow_deal_score_daily (period_type, login, `date`, current_equity) values (1, ?, '2001-01-02', 110), (1, ?, '2001-01-01', 100)", login, login);
        JSONArray equity = post("/follow/panel/equity/chart", "{\"login\":" + login + "}", null).getJSONArray("data");
        assertEquals(2, equity.size());
        assertEquals(100F, equity.getJSONObject(0).getFloatValue("amount"), 0.001);
        assertEquals(110F, equity.getJSONObject(1).getFloatValue("amount"), 0.001);
        // With a limit of 1, only the latest point (110) is returned.
        equity = post("/follow/panel/equity/chart", "{\"login\":" + login + ",\"limit\":1}", null).getJSONArray("data");
        assertTrue(equity.size() == 1 && equity.getJSONObject(0).getFloatValue("amount") == 110F);

        // weekly rankings at each period end; the mid-period one is no point of the chart
        jdbc.update("insert into follow_deal_score_result (period_type, is_period_end, login, `date`, ranking) values (2, 1, ?, '2001-01-14', 3), (2, 0, ?, '2001-01-10', 9), (2, 1, ?, '2001-01-07', 5)",
                login, login, login);
        // Only rows with is_period_end set become points, ordered by date: 5 on the seventh, then
        // 3 on the fourteenth.
        JSONArray ranking = post("/follow/panel/ranking/chart", "{\"login\":" + login + ",\"periodType\":2}", null).getJSONArray("data");
        assertEquals(2, ranking.size());
        assertEquals(5F, ranking.getJSONObject(0).getFloatValue("amount"), 0.001);
        assertEquals(3F, ranking.getJSONObject(1).getFloatValue("amount"), 0.001);
        // With a limit of 1, only the latest period-end ranking, 3, is left.
        JSONArray latest = post("/follow/panel/ranking/chart", "{\"login\":" + login + ",\"periodType\":2,\"limit\":1}", null).getJSONArray("data");
        assertTrue(latest.size() == 1 && latest.getJSONObject(0).getFloatValue("amount") == 3F);
    }
}
