// Stands in for PAY-SERVICE (competition prize credits, follower withdrawals) and CUSTOM-SERVICE (customer balance updates).
package com.crm.stubs;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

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

    private final Map<Long, JSONObject> withdrawals = new ConcurrentHashMap<>();
    private final AtomicLong withdrawalIds = new AtomicLong();
    private final Map<Long, BigDecimal> balances = new ConcurrentHashMap<>();

    @PostConstruct
    public void createTable() {
        try {
            jdbc.execute("CREATE TABLE IF NOT EXISTS stub_finance_give (id bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,"
                    + " custom_id bigint, login bigint, type int, amount decimal(20,4), currency varchar(16),"
                    + " give_content varchar(255), give_source varchar(32), add_time datetime DEFAULT CURRENT_TIMESTAMP)");
        } catch (Exception e) {
            log.warn("stub_finance_give not created: {}", e.getMessage());
        }
    }

    /** records the credit (negative amounts take a prize back) and answers its id */
    @PostMapping("/finance/deposit/give/activity/add")
    public Map<String, Object> give(@RequestBody JSONObject e) {
        if (e.getLong("login") == null || e.getBigDecimal("amount") == null) {
            return StubsApplication.result(500, "parameter_error", null);
        }
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        jdbc.update(c -> {
            PreparedStatement ps = c.prepareStatement("INSERT INTO stub_finance_give (custom_id, login, type, amount, currency,"
                    + " give_content, give_source) VALUES (?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            ps.setObject(1, e.getLong("customId"));
            ps.setObject(2, e.getLong("login"));
            ps.setObject(3, e.getInteger("type"));
            ps.setBigDecimal(4, e.getBigDecimal("amount"));
            ps.setString(5, e.getString("currency"));
            ps.setString(6, e.getString("giveContent"));
            ps.setString(7, e.getString("giveSource"));
            return ps;
        }, key);
        return StubsApplication.ok(key.getKey().longValue());
    }

    @PostMapping("/follow/withdraw/add")
    public Map<String, Object> withdraw(@RequestBody JSONObject e) {
        long id = withdrawalIds.incrementAndGet();
        e.put("id", id);
        withdrawals.put(id, e);
        return StubsApplication.ok(id);
    }

    /** adds each amount to the customer's balance held here and answers the new balances by customId */
    @PostMapping("/custom/manager/batch/update/balance")
    public Map<String, Object> updateBalance(@RequestBody List<JSONObject> entities) {
        Map<Long, BigDecimal> changed = new LinkedHashMap<>();
        for (JSONObject e : entities) {
            Long customId = e.getLong("customId");
            BigDecimal amount = e.getBigDecimal("amount");
            if (customId == null || amount == null) {
                return StubsApplication.result(500, "parameter_error", null);
            }
            changed.put(customId, balances.merge(customId, amount, BigDecimal::add));
        }
        return StubsApplication.ok(changed);
    }
}
