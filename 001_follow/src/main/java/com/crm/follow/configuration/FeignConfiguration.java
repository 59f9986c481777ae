/*
 * Adds identity headers to every outgoing Feign request. When a servlet request is bound to the
 * current thread, its Access-Token and Language headers are copied. A fresh UUID is always sent as
 * Feign-Token, and Redis stores that UUID mapped to the access token. The Redis entry is keyed by
 * the UUID, so each call gets its own entry and the receiving side can look it up by the
 * Feign-Token header.
 */
package com.crm.follow.configuration;

import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.UUIDUtil;
import com.google.common.base.Strings;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Configuration
public class FeignConfiguration implements RequestInterceptor {
    @Autowired
    private RedisService redisService;

    @Override
    public void apply(RequestTemplate requestTemplate) {
        // RequestContextHolder returns null on threads with no bound request, such as listener
        // threads, so both token and language stay null.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        String token =null;
        String language =null;
        if (null!=attributes){
            HttpServletRequest request = attributes.getRequest();
             token=request.getHeader("Access-Token");
            language=request.getHeader("Language");
        }

        String feignToken= UUIDUtil.getUUID();
        // With no incoming token, the generated UUID doubles as Access-Token, so both headers
        // carry the same value.
        if (Strings.isNullOrEmpty(token)){
            token=feignToken;
        }

        requestTemplate.header("Access-Token",token);
        requestTemplate.header("Feign-Token",feignToken);
        requestTemplate.header("Language",language);
        try {
            // Stored with an expiry argument of 300000. The checked ServiceException is wrapped
            // because apply cannot throw checked exceptions, so a Redis failure aborts the
            // outgoing call.
            redisService.saveObject(feignToken,token,300000L);
        } catch (ServiceException e) {
            throw new IllegalStateException(e);
        }
    }
}
