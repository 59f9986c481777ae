package com.crm.follow.support;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Base of the tests: the whole service against the README's MariaDB and Redis; each test makes its own rows.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = "logging.level.root=WARN")
@AutoConfigureMockMvc
public abstract class TestSupport {

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    protected StringRedisTemplate redis;

    /** A number no other test run uses, for logins and ids of the rows a test makes. */
    protected static long unique() {
        return System.nanoTime() % 1000000000L + 1000000000L;
    }

    protected static final String API = "http://" + (System.getenv("STUBS") == null ? "localhost:8090" : System.getenv("STUBS"))
            + "/copy/api";

    /** Sets the sys_config row that db/schema.sql ships and drops its Redis copy (and the API token cached for an older stubs run). */
    protected void config(String code, String value) {
        jdbc.update("update sys_config set value = ? where code = ?", value, code);
        redis.delete(code);
        redis.delete("FOLLOW_API_TOKEN");
    }

    protected int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    protected static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    /** Signs a session in as the sign-in service does and returns its Access-Token. */
    protected String signIn(String prefix, long customId) {
        String token = UUID.randomUUID().toString();
        JSONObject session = new JSONObject();
        session.put("prefix", prefix);
        JSONObject customInfo = new JSONObject();
        customInfo.put("id", customId);
        session.put("customInfo", customInfo);
        redis.opsForValue().set("ACCESS_TOKEN_" + token, session.toJSONString());
        return token;
    }

    /** A Feign-Token as FeignConfiguration saves it. */
    protected String feignToken() {
        String token = UUID.randomUUID().toString();
        redis.opsForValue().set(token, token);
        return token;
    }

    /** POSTs body as JSON with the given Access-Token (may be null) and a valid Feign-Token; returns the answer. */
    protected JSONObject post(String url, Object body, String accessToken) throws Exception {
        String text = postText(url, body, accessToken);
        return text.isEmpty() ? null : JSON.parseObject(text);
    }

    protected String postText(String url, Object body, String accessToken) throws Exception {
        return perform(MockMvcRequestBuilders.post(url).contentType("application/json")
                .content(body instanceof String ? (String) body : JSON.toJSONString(body)), accessToken);
    }

    protected JSONObject get(String url, String accessToken) throws Exception {
        String text = perform(MockMvcRequestBuilders.get(url), accessToken);
        return text.isEmpty() ? null : JSON.parseObject(text);
    }

    private String perform(MockHttpServletRequestBuilder request, String accessToken) throws Exception {
        if (accessToken != null) {
            request.header("Access-Token", accessToken);
        }
        request.header("Feign-Token", feignToken());
        return mvc.perform(request).andReturn().getResponse().getContentAsString();
    }
}
