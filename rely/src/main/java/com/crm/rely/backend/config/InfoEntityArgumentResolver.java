/*
 * Hands the caller's session to controller methods: a parameter declared exactly as InfoEntity is
 * filled from Redis by the Access-Token header, and RelyAutoConfiguration registers this resolver.
 */
package com.crm.rely.backend.config;

import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.service.RedisService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * An InfoEntity argument is the session that the Access-Token header names: Redis key
 * ACCESS_TOKEN_&lt;token&gt;, JSON text of InfoEntity. null without a session.
 */
@Component
public class InfoEntityArgumentResolver implements HandlerMethodArgumentResolver {

    public static final String SESSION_KEY_PREFIX = "ACCESS_TOKEN_";

    @Autowired
    private RedisService redisService;

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // The match uses equals on the declared type, so a parameter typed as a subclass or
        // supertype of InfoEntity is not filled here.
        return InfoEntity.class.equals(parameter.getParameterType());
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        String token = webRequest.getHeader("Access-Token");
        // A missing, empty or whitespace-only header gives null without a Redis lookup, so
        // controllers must cope with a null argument.
        if (!StringUtils.hasText(token)) {
            return null;
        }
        // For header abc the key is ACCESS_TOKEN_abc, the same key TestSupport.signIn writes.
        return redisService.getEntity(SESSION_KEY_PREFIX + token, InfoEntity.class);
    }
}
