/*
 * Starts a Spring Boot context with auto-configuration minus the database, plus one nested
 * controller, and calls it through MockMvc against a reachable Redis. One test expects a thrown
 * ServiceException to come back with code 500, its message code and that code's text, and expects
 * a @FeignClientAnnotation endpoint to refuse calls unless Feign-Token names a key in Redis. The
 * other expects a stored session to fill the InfoEntity argument, expects an overlapping /me with
 * the same Access-Token to be refused, and expects an unknown token to give null.
 */
package com.crm.rely.backend.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.constant.RequestSinglePointLimiter;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/** The library joined to a bare service: its advice, interceptor and session argument, against the local Redis. */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = RelyWebTest.App.class, properties = {"logging.level.root=WARN", "eureka.client.enabled=false"})
@AutoConfigureMockMvc
public class RelyWebTest {

    // DataSource and Hibernate auto-configuration are left out so no database is needed; @Import
    // registers Api, since this configuration has no component scan.
    @Configuration
    @EnableAutoConfiguration(exclude = {DataSourceAutoConfiguration.class, HibernateJpaAutoConfiguration.class})
    @Import(Api.class)
    static class App {
    }

    // The /me handler waits on this latch for up to 5 s until the test counts it down, so the
    // second request overlaps the first; once at 0 it stays there.
    static final CountDownLatch RELEASE = new CountDownLatch(1);

    @RestController
    static class Api {
        @FeignClientAnnotation
        @GetMapping("/feign")
        public BaseResultDto<Object> feign() {
            return BaseResultDto.success("in");
        }

        @GetMapping("/missing")
        public BaseResultDto<Object> missing() throws ServiceException {
            throw ServiceException.exception("info_not_found");
        }

        @RequestSinglePointLimiter
        @GetMapping("/me")
        public BaseResultDto<Object> me(InfoEntity info) throws Exception {
            RELEASE.await(5, TimeUnit.SECONDS);
            // A null info, as for an unknown token, gives null data; otherwise the id comes from
            // the stored customInfo, which is 77 in the test.
            return BaseResultDto.success(info == null ? null : info.getCustomInfo().getId());
        }
    }

    @Autowired
    private MockMvc mvc;
    @Autowired
    private RedisService redisService;

    /** every answer, refusals and errors too, is HTTP 200 */
    private JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        MockHttpServletResponse response = mvc.perform(request).andReturn().getResponse();
        assertEquals(200, response.getStatus());
        return JSON.parseObject(response.getContentAsString());
    }

    private static void assertError(String code, String text, JSONObject answer) {
        assertEquals(500, (int) answer.getInteger("code"));
        assertEquals(code, answer.getString("msg"));
        assertEquals(text, answer.getString("text"));
    }

    @Test
    public void serviceExceptionAndFeignTokenRefusal() throws Exception {
        assertError("info_not_found", "Information not found", call(get("/missing")));

        // No header and a random token absent from Redis are both expected to be refused with the
        // same msg and text.
        assertError("not_permit", "Operation not permitted", call(get("/feign")));
        assertError("not_permit", "Operation not permitted", call(get("/feign").header("Feign-Token", UUID.randomUUID().toString())));
        String token = UUID.randomUUID().toString();
        // The token is stored under a key of its own name for 60 s; only after this is the call
        // expected to pass.
        redisService.saveObject(token, token, 60000L);
        JSONObject answer = call(get("/feign").header("Feign-Token", token));
        assertEquals(200, (int) answer.getInteger("code"));
        assertEquals("in", answer.getString("data"));
    }

    @Test
    public void sessionArgumentAndSinglePointLimiter() throws Exception {
        String token = UUID.randomUUID().toString();
        // The session key is the prefix plus the Access-Token value, and customInfo.id 77 is what
        // /me should echo.
        redisService.saveObject(InfoEntityArgumentResolver.SESSION_KEY_PREFIX + token,
                JSON.parseObject("{\"prefix\":\"PREFIX_CUSTOM\",\"customInfo\":{\"id\":77}}"), 60000L);
        // Runs on the common pool so the test thread can send the overlapping request; the checked
        // exception is rewrapped because a Supplier cannot throw it.
        CompletableFuture<JSONObject> first = CompletableFuture.supplyAsync(() -> {
            try {
                return call(get("/me").header("Access-Token", token));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Gives the first request time to reach the handler; if it has not, the next call may not
        // be refused and the test fails on timing alone.
        Thread.sleep(500);
        assertError("repeat_request", "The previous request is still being processed", call(get("/me").header("Access-Token", token)));
        RELEASE.countDown();
        assertEquals(77, (int) first.get(10, TimeUnit.SECONDS).getInteger("data"));
        // RELEASE is already 0 here, so this call returns without waiting.
        assertNull(call(get("/me").header("Access-Token", UUID.randomUUID().toString())).get("data"));
    }
}
