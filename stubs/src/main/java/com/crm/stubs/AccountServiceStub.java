// Stands in for the account service that checks investor passwords against the trading server (queue USER_PASSWORD_VERIFY_ADD).
package com.crm.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jms.annotation.JmsListener;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;

@Component
public class AccountServiceStub {
    private static final Logger log = LoggerFactory.getLogger(AccountServiceStub.class);

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private JmsTemplate jms;

    @Value("${stubs.password-ok}")
    private Integer passwordOk;

    @Value("${stubs.password-fail}")
    private Integer passwordFail;

    /** the passwords the trading server holds */
    @PostConstruct
    public void createTable() {
        try {
            jdbc.execute("CREATE TABLE IF NOT EXISTS stub_account_password (login bigint NOT NULL,"
                    + " platform varchar(16) NOT NULL, password varchar(255), PRIMARY KEY (login, platform))");
        } catch (Exception e) {
            log.warn("stub_account_password not created: {}", e.getMessage());
        }
    }

    /** message {password, note, platform, login, callbackMq}; answers {note, passwordStatus} on callbackMq */
    @JmsListener(destination = "USER_PASSWORD_VERIFY_ADD")
    public void verify(String content) {
        JSONObject in = JSON.parseObject(content);
        String platform = in.getString("platform");
        List<String> held = jdbc.queryForList("SELECT password FROM stub_account_password WHERE login = ? AND (? IS NULL OR platform = ?)",
                String.class, in.getLong("login"), platform, platform);
        boolean match = in.getString("password") != null && held.contains(in.getString("password"));
        JSONObject out = new JSONObject();
        out.put("note", in.getString("note"));
        out.put("passwordStatus", match ? passwordOk : passwordFail);
        log.info("password check login {} -> {} on {}", in.getLong("login"), out, in.getString("callbackMq"));
        jms.convertAndSend(in.getString("callbackMq"), out.toJSONString());
    }
}
