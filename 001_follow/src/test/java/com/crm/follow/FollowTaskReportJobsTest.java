/*
 * Checks that the follow service answers its daily dashboard, commission report and subscription
 * summary requests exactly as the task service answers the matching requests sent to it directly.
 * Every check goes through passesThrough. It runs the request through MockMvc in this service,
 * posts a body over HTTP to the task server named by the ribbon property, and requires the two
 * parsed JSON answers to be equal. One signed-in customer, a passed provider with its trading
 * account and two days of display rows are seeded first, so the answers carry data rather than
 * being empty.
 */
package com.crm.follow;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.crm.follow.support.TestSupport;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

/** Subscription summary, daily dashboard, commission reports: 001 answers what 002 answers. */
public class FollowTaskReportJobsTest extends TestSupport {

    @Value("${FOLLOW-TASK-SERVICE.ribbon.listOfServers}")
    private String task;

    private void passesThrough(String path, String taskPath, String body, String taskBody, String token) throws Exception {
        JSONObject answer = post(path, body, token);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("Access-Token", token);
        headers.set("Feign-Token", feignToken());
        // The direct call sends the same Access-Token and a fresh Feign-Token, so the task service
        // sees the same session the follow service saw.
        String text = new RestTemplate().postForObject("http://" + task + taskPath, new HttpEntity<>(taskBody, headers), String.class);
        // The path is the assertion message, so a failure names the endpoint; the two JSONObjects
        // are compared key by key as maps.
        assertEquals(path, JSON.parseObject(text), answer);
        // Two equal error answers would pass the comparison above, so the code must also be 200.
        assertEquals(path, 200, (int) answer.getInteger("code"));
    }

    @Test
    public void reportsThroughTask() throws Exception {
        long customId = unique();
        String token = signIn("PREFIX_CUSTOM", customId);
        long deal = unique();
        // a passed provider of the customer with its trading account, as 002's dashboard reads them
        jdbc.update("insert into follow_deal (deal_login, deal_platform, deal_custom_id, status, valid, history_time, approve_time) values (?, 'MT4', ?, 2, 1, '2024-01-01', now())", deal, customId);
        jdbc.update("insert into custom_login (login, platform, custom_id, valid) values (?, 'MT4', ?, 1)", deal, customId);
        jdbc.update("insert into account_view_MT4 (login, balance, equity) values (?, 1000, 1000)", deal);
        // Two display rows, for yesterday and the day before, so the chart and compare answers
        // have more than one day.
        for (int day = 1; day <= 2; day++) {
            jdbc.update("insert into follow_display (login, `date`, total_profit, income, win_rate, follow_income, recent_draw_down, profit_rate, draw_down,"
                    + " max_win, max_win_time, max_loss, max_loss_time, avg_amount) values (?, date_sub(curdate(), interval ? day), 50, 0.05, 0.5, 0, 0.1, 0.05, 0.1, 30, 3600000, -10, 7200000, 2)",
                    deal, day);
        }
        String login = "{\"login\":" + deal + "}";
        // Each daily endpoint has the same tail under /follow/service/follow/daily and takes the
        // same login body on both sides.
        for (String path : new String[]{"summary", "index", "chart/line", "chart/symbol", "compare", "deal", "subscribe/profit"}) {
            passesThrough("/follow/daily/" + path, "/follow/service/follow/daily/" + path, login, login, token);
        }
        // The page object is left unclosed so the two report bodies can finish it differently.
        String page = "{\"page\":{\"current\":1,\"row\":10}";
        String report = page + ",\"customId\":" + customId + "}";
        // The follow request sends only the page, while the task request also names the signed-in
        // customer. The test therefore expects the follow service to supply that customer id from
        // the session.
        passesThrough("/follow/report/commission", "/follow/service/follow/report/commission", page + "}", report, token);
        passesThrough("/follow/report/period/commission", "/follow/service/follow/report/period/commission", page + "}", report, token);
        String summary = page + ",\"login\":" + deal + "}";
        // The paths differ in shape: /follow/deal/subscribe/summary here,
        // /follow/service/follow/subscribe/summary on the task side.
        passesThrough("/follow/deal/subscribe/summary", "/follow/service/follow/subscribe/summary", summary, summary, token);
    }
}
