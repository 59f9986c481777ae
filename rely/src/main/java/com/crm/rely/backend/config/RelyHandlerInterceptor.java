/*
 * Guards annotated controller methods before they run. preHandle checks the Feign-Token of
 * FeignClientAnnotation methods, then for RequestSinglePointLimiter methods claims a key made of
 * token and method in an in-memory set and stores it on the request; afterCompletion releases it.
 * A refusal writes the JSON answer itself and returns false, so the handler never runs.
 */
package com.crm.rely.backend.config;

import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.constant.RequestSinglePointLimiter;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.service.RedisService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * FeignClientAnnotation: refuses (not_permit) a call whose Feign-Token header is not a Redis key.
 * RequestSinglePointLimiter: refuses (repeat_request) a call while another call of the same
 * Access-Token to the same endpoint runs in this process. Refusals are error answers with HTTP 200.
 */
@Component
public class RelyHandlerInterceptor extends HandlerInterceptorAdapter {

    /**
     * Request attribute that hands the claimed key from preHandle to afterCompletion.
     */
    private static final String RUNNING_KEY = RelyHandlerInterceptor.class.getName() + ".running";

    /**
     * Keys of calls in progress, shared by all request threads, hence a concurrent set; it is held
     * in this process only.
     */
    private final Set<String> running = ConcurrentHashMap.newKeySet();

    @Autowired
    private RedisService redisService;
    @Autowired
    private LocaleMessage localeMessage;
    @Autowired
    private ObjectMapper objectMapper;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        if (!(handler instanceof HandlerMethod)) {
            return true;
        }
        HandlerMethod method = (HandlerMethod) handler;
        if (method.hasMethodAnnotation(FeignClientAnnotation.class)) {
            String feignToken = request.getHeader("Feign-Token");
            // Only the key's existence is checked; an absent or blank header refuses without
            // asking Redis.
            if (!StringUtils.hasText(feignToken) || !redisService.exists(feignToken)) {
                return refuse(response, "not_permit");
            }
        }
        String token = request.getHeader("Access-Token");
        if (method.hasMethodAnnotation(RequestSinglePointLimiter.class) && StringUtils.hasText(token)) {
            // toGenericString gives the full signature, so overloads get separate keys; for token
            // abc the key is abc, a space, then that signature.
            String key = token + " " + method.getMethod().toGenericString();
            // add is the atomic check-and-claim: false means the key is already held by a running
            // call.
            if (!running.add(key)) {
                return refuse(response, "repeat_request");
            }
            request.setAttribute(RUNNING_KEY, key);
        }
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // Spring calls this even when the handler throws, so a failed call also frees its key.
        Object key = request.getAttribute(RUNNING_KEY);
        if (key != null) {
            running.remove(key);
        }
    }

    private boolean refuse(HttpServletResponse response, String code) throws Exception {
        BaseResultDto<Object> answer = BaseResultDto.error(code);
        answer.setText(localeMessage.getMessage(code));
        response.setContentType(MediaType.APPLICATION_JSON_UTF8_VALUE);
        objectMapper.writeValue(response.getOutputStream(), answer);
        return false;
    }
}
