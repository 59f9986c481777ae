// Stands in for PAY-SERVICE: competition prize credits and follower withdrawals, each recorded in a table of its own.
package com.crm.stubs;

import com.alibaba.fastjson.JSONObject;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class FinanceStub {
    private static final Logger log = LoggerFactory.getLogger(FinanceStub.class);

    @Autowired
    private JdbcTemplate jdbc;

    @PostConstruct
    public void createTables() {
        try {
            jdbc.execute("CREATE TABLE IF NOT EXISTS stub_finance_give (id bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,"
                    + " custom_id bigint, login bigint, type int, amount decimal(20,4), currency varchar(16),"
                    + " give_content varchar(255), give_source varchar(32), add_time datetime DEFAULT CURRENT_TIMESTAMP)");
            jdbc.execute("CREATE TABLE IF NOT EXISTS stub_follow_withdraw (id bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,"
                    + " login bigint, platform varchar(8), amount decimal(20,4), add_time datetime DEFAULT CURRENT_TIMESTAMP)");
        } catch (Exception e) {
            log.warn("stub tables not created: {}", e.getMessage());
        }
    }

    /** records the credit (negative amounts take a prize back) and answers its id */
    @PostMapping("/finance/deposit/give/activity/add")
    public Map<String, Object> give(@RequestBody JSONObject e) {
        if (e.getLong("login") == null || e.getBigDecimal("amount") == null) {
            return StubsApplication.result(500, "parameter_error", null);
        }
        return StubsApplication.ok(insert("INSERT INTO stub_finance_give (custom_id, login, type, amount, currency, give_content, give_source)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", e.getLong("customId"), e.getLong("login"), e.getInteger("type"), e.getBigDecimal("amount"),
                e.getString("currency"), e.getString("giveContent"), e.getString("giveSource")));
    }

    /** records the withdrawal from the follower's account (the commission taken) and answers its id */
    @PostMapping("/follow/withdraw/add")
    public Map<String, Object> withdraw(@RequestBody JSONObject e) {
        if (e.getLong("login") == null || e.getBigDecimal("amount") == null) {
            return StubsApplication.result(500, "parameter_error", null);
        }
        return StubsApplication.ok(insert("INSERT INTO stub_follow_withdraw (login, platform, amount) VALUES (?, ?, ?)",
                e.getLong("login"), e.getString("platform"), e.getBigDecimal("amount")));
    }

    private long insert(String sql, Object... values) {
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        jdbc.update(c -> {
            PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            return ps;
        }, key);
        return key.getKey().longValue();
    }
}
