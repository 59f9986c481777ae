/*
 * Proxies server records held by the external follow API. Every call first reads the
 * FOLLOW_RATING_CONFIG system setting to get its base and path URLs, and fetches a bearer token
 * from FollowAuthenticationService. It then sends one HTTP request through RestHttpUtil. The list
 * call turns the search entity into an OData query string and maps the response's count and items
 * into a paged result. The add, get, update and delete calls build their URL from the server paths
 * and bind the returned JSON onto a DTO. Apart from the injected services, nothing is kept between
 * calls.
 */
package com.crm.follow.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.crm.follow.config.FollowRatingConfig;
import com.crm.follow.service.FollowAuthenticationService;
import com.crm.follow.service.FollowServersService;
import com.crm.follow.service.SysConfigService;
import com.crm.follow.util.ODataQueryBuilder;
import com.crm.follow.util.RestHttpUtil;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.accountpro.FollowAffectedDto;
import com.crm.rely.backend.core.dto.follow.accountpro.authentication.FollowAuthenticationDto;
import com.crm.rely.backend.core.dto.follow.accountpro.servers.FollowServersDto;
import com.crm.rely.backend.core.entity.base.PageEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.servers.FollowServersAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.servers.FollowServersFollowSearchPageEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.servers.FollowServersUpdateEntity;
import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.exception.ServiceException;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Lists servers from the external follow API by building an OData query from the search entity and
 * turning the response into a paged result; adds, reads, updates and deletes one server by id.
 */
@Service
public class FollowServersServiceImpl implements FollowServersService {

    private static final Logger log = LoggerFactory.getLogger(FollowServersServiceImpl.class);

    /**
     * Supplies the FOLLOW_RATING_CONFIG row, whose JSON value provides every URL segment used in
     * this class.
     */
    @Autowired
    private SysConfigService sysConfigService;

    /**
     * Supplies the access token placed in the Authorization header; it is fetched on each call and
     * is not held in this class.
     */
    @Autowired
    private FollowAuthenticationService followAuthenticationService;

    // =====================================================
    // 1. 获取配置
    // =====================================================
    private FollowRatingConfig getFollowConfig() throws ServiceException {
        SysConfigTable sysConfigTable = sysConfigService.getByCode("FOLLOW_RATING_CONFIG");
        // A missing config row stops the call with system_error before any token lookup or HTTP
        // request.
        if (sysConfigTable == null) {
            throw ServiceException.exception("system_error");
        }
        // The stored value must be JSON whose field names match FollowRatingConfig, because
        // fastjson binds it by property name.
        return JSON.parseObject(sysConfigTable.getValue(), FollowRatingConfig.class);
    }

    // =====================================================
    // 2. 查询服务器列表
    // =====================================================
    @Override
    public ResultWithPagerDto<FollowServersDto> getFollowServersList(FollowServersFollowSearchPageEntity entity) throws ServiceException {
        // Config is loaded before the token, so a missing config fails without touching the token
        // store.
        FollowRatingConfig config = getFollowConfig();
        // 获取 Token
        FollowAuthenticationDto token = followAuthenticationService.getTokenFromRedis();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token.getAccessToken());

        // 分页
        PageEntity page = entity.getPage();

        // Scope falls back to Active when the entity gives none. The name, id and time-range
        // values are handed to the builder even when null, so the builder decides whether an empty
        // value adds a clause. skip and top come from the page's offset and row size, count() asks
        // the API for a total, and results are ordered newest first.
        ODataQueryBuilder builder = new ODataQueryBuilder()
            .scope(entity.getScope() != null ? entity.getScope().name() : "Active")
            .like("name", entity.getName())
            .eq("id", entity.getId())
            .between("createdUtc", entity.getStartTime(), entity.getEndTime())
            .skip(page.getOffset())
            .top(page.getRow())
            .count()
            .orderBy("createdUtc desc");

        String query = builder.build();
        // The built query is appended straight after the server path, with no separator added
        // here.
        String url = config.getBaseApiUrl() + config.getServerUrl() + query;

        String responseBody ;
        // 发送请求
        try {
            // 同步发送 HTTP 请求
            responseBody = RestHttpUtil.get(url, headers);
            log.info("查询FollowServers响应: {}", responseBody);
        } catch (Exception e) {
            log.error("查询FollowServers异常", e);
            // Any transport or HTTP error is logged with its cause and rethrown as the generic
            // fail code, so callers see no underlying detail.
            throw ServiceException.exception("fail");
        }

        // An empty or whitespace-only body is treated as a failure, not as an empty page.
        if (StringUtils.isBlank(responseBody)) {
            throw ServiceException.exception("fail");
        }

        // 解析为业务实体
        JSONObject body = JSONObject.parseObject(responseBody);
        // If the response has no count field, total is null and is passed into the page DTO as
        // null.
        Integer total = body.getInteger("count");

        // 1. 解析响应
        List<FollowServersDto> list = JSON.parseArray(
            body.getString("items"),
            FollowServersDto.class
        );

        // 3. 封装 PageDto
        PageDto pageDto = new PageDto();
        // Current page and row size are echoed from the request, not read from the response.
        pageDto.setCurrent(page.getCurrent());
        pageDto.setRow(page.getRow());
        pageDto.setPageTotal(total);

        // 4. 返回最终结果
        return ResultWithPagerDto.success(list, pageDto);
    }

    /**
     * Treats the value as wall-clock time in the JVM's default zone and renders the same instant
     * as a UTC ISO string. For example, 10:00 in a +08:00 default zone becomes 02:00Z. A null
     * input returns null.
     */
    private String formatUtc(LocalDateTime time) {
        if (time == null) return null;
        return time.atZone(ZoneId.systemDefault())
            .withZoneSameInstant(ZoneOffset.UTC)
            .format(DateTimeFormatter.ISO_INSTANT);
    }

    @Override
    public FollowAffectedDto add(FollowServersAddEntity followServersAddEntity) throws ServiceException {
        FollowRatingConfig config = getFollowConfig();
        // A new server is posted to the collection path itself, with no id suffix.
        String url = config.getBaseApiUrl() + config.getServerUrl();
        return RestHttpUtil.request(url, getHeaders(), followServersAddEntity, "POST", "新增服务器").toJavaObject(FollowAffectedDto.class);
    }

    @Override
    public FollowServersDto getFollowServers(Integer id) throws ServiceException {
        FollowRatingConfig config = getFollowConfig();
        // The URL is serverUpdateUrl followed directly by the id, so the configured path must
        // supply any separator before the id.
        String url = config.getBaseApiUrl() + config.getServerUpdateUrl() + id;
        // The response JSON from RestHttpUtil.request is bound directly onto FollowServersDto.
        return RestHttpUtil.request(url, getHeaders(), null, "GET", "查询服务器").toJavaObject(FollowServersDto.class);
    }

    @Override
    public FollowAffectedDto update(FollowServersUpdateEntity followServersUpdateEntity) throws ServiceException {
        FollowRatingConfig config = getFollowConfig();
        String url = config.getBaseApiUrl() + config.getServerUpdateUrl() + followServersUpdateEntity.getId();
        // PATCH sends the whole update entity as the body, and the id for the path is read from
        // that same entity.
        return RestHttpUtil.request(url, getHeaders(), followServersUpdateEntity, "PATCH", "修改服务器").toJavaObject(FollowAffectedDto.class);
    }

    @Override
    public FollowAffectedDto deleteById(Integer id) throws ServiceException {
        FollowRatingConfig config = getFollowConfig();
        String url = config.getBaseApiUrl() + config.getServerUpdateUrl() + id;
        // DELETE sends no body; only the id in the path selects the server.
        return RestHttpUtil.request(url, getHeaders(), null, "DELETE", "删除服务器").toJavaObject(FollowAffectedDto.class);
    }

    /**
     * Fetches the token on every call, so each add, get, update and delete request uses the token
     * currently stored.
     */
    private Map<String, String> getHeaders() throws ServiceException {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + followAuthenticationService.getTokenFromRedis().getAccessToken());
        return headers;
    }

}
