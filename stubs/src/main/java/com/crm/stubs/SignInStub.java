// Stands in for the sign-in service: stores the session {prefix, customInfo, ibInfo} in Redis under a new Access-Token.
package com.crm.stubs;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SignInStub {

    @Autowired
    private StringRedisTemplate redis;

    @Value("${stubs.session-hours}")
    private long sessionHours;

    @PostMapping("/stub/login")
    public ResponseEntity<Map<String, String>> login(@RequestBody JSONObject session) {
        if (session.getString("prefix") == null) {
            return ResponseEntity.badRequest().body(Collections.singletonMap("error", "prefix is required"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        redis.opsForValue().set("ACCESS_TOKEN_" + token, session.toJSONString(), sessionHours, TimeUnit.HOURS);
        return ResponseEntity.ok(Collections.singletonMap("token", token));
    }
}
