/*
 * Supplies the access token for the third-party API, caching it in Redis under FOLLOW_API_TOKEN. A
 * cached entry with a non-blank access token is returned as it is. Otherwise the base and token
 * URLs are read from the FOLLOW_RATING_CONFIG system config and a POST fetches a new token. The
 * new token is stored with a lifetime shortened by EXPIRY_MARGIN_SECONDS, so the cache empties
 * before the API's stated expiry.
 */
package com.crm.follow.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.crm.follow.config.FollowRatingConfig;
import com.crm.follow.service.FollowAuthenticationService;
import com.crm.follow.service.SysConfigService;
import com.crm.follow.util.RestHttpUtil;
import com.crm.rely.backend.core.dto.follow.accountpro.authentication.FollowAuthenticationDto;
import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FollowAuthenticationServiceImpl implements FollowAuthenticationService {

    private static final Logger log = LoggerFactory.getLogger(FollowAuthenticationServiceImpl.class);

    private static final String TOKEN_KEY = "FOLLOW_API_TOKEN";

    // the cached token is dropped this long before the API says it expires
    private static final long EXPIRY_MARGIN_SECONDS = 60L;

    @Autowired
    private SysConfigService sysConfigService;

    @Autowired
    private RedisService redisService;

    @Override
    public FollowAuthenticationDto getTokenFromRedis() throws ServiceException {
        // A missing entry and an entry with a blank access token both fall through to a fresh
        // request.
        FollowAuthenticationDto cached = redisService.getEntity(TOKEN_KEY, FollowAuthenticationDto.class);
        if (cached != null && StringUtils.isNotBlank(cached.getAccessToken())) {
            return cached;
        }
        FollowRatingConfig config = getFollowConfig();
        String url = config.getBaseApiUrl() + config.getTokenUrl();
        JSONObject body = RestHttpUtil.request(url, new HashMap<>(), null, "POST", "获取token");
        // A null response body and a body that maps to no access token both end in the same "fail"
        // exception below.
        FollowAuthenticationDto token = body == null ? null : body.toJavaObject(FollowAuthenticationDto.class);
        if (token == null || StringUtils.isBlank(token.getAccessToken())) {
            log.error("获取token失败 url:{}, body:{}", url, body);
            throw ServiceException.exception("fail");
        }
        // The lifetime is read from the raw response JSON, not from the mapped DTO.
        Long expiresIn = body.getLong("expiresIn");
        // a token without a lifetime is used for this call only
        if (expiresIn != null && expiresIn > 0) {
            // Lifetimes above twice the margin lose 60 seconds: 3600 is cached for 3540 seconds,
            // while 100 (not above 120) is cached for the full 100.
            long seconds = expiresIn > 2 * EXPIRY_MARGIN_SECONDS ? expiresIn - EXPIRY_MARGIN_SECONDS : expiresIn;
            // The seconds are multiplied by 1000 before saveObject, so 3540 seconds is passed as
            // 3540000.
            redisService.saveObject(TOKEN_KEY, token, seconds * 1000L);
        }
        return token;
    }

    private FollowRatingConfig getFollowConfig() throws ServiceException {
        // A missing FOLLOW_RATING_CONFIG row stops the call with system_error; otherwise its value
        // is parsed as JSON into FollowRatingConfig.
        SysConfigTable sysConfigTable = sysConfigService.getByCode("FOLLOW_RATING_CONFIG");
        if (sysConfigTable == null) {
            throw ServiceException.exception("system_error");
        }
        return JSON.parseObject(sysConfigTable.getValue(), FollowRatingConfig.class);
    }
}
