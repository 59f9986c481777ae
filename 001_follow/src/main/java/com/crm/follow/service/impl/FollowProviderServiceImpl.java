/*
 * Registers or renames a follow signal provider on a third-party HTTP API and keeps a local row
 * linking the deal login to the provider id. addFollowProviderToThird first loads the API settings
 * from system config and a bearer token. It then sends a PATCH for an already linked login or a
 * POST to create one. After a create it saves the link; if that save fails, it asks the API for
 * the active provider of the same login and server and saves that id.
 * ExternalLoginNotFoundException is exempt from transaction rollback.
 */
package com.crm.follow.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.crm.follow.config.FollowRatingConfig;
import com.crm.follow.dao.repository.FollowDealThirdRepository;
import com.crm.follow.service.FollowAuthenticationService;
import com.crm.follow.service.FollowProviderService;
import com.crm.follow.service.SysConfigService;
import com.crm.follow.util.ODataQueryBuilder;
import com.crm.follow.util.RestHttpUtil;
import com.crm.rely.backend.core.dto.follow.accountpro.authentication.FollowAuthenticationDto;
import com.crm.rely.backend.core.dto.follow.accountpro.provider.FollowProviderDto;
import com.crm.rely.backend.core.entity.follow.accountpro.provider.FollowProviderAddEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.core.pojo.table.FollowDealThirdTable;
import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * CRM后台详情业务层实现 -- followProvider
 *
 */
@Service
public class FollowProviderServiceImpl implements FollowProviderService {
    private static final Logger log = LoggerFactory.getLogger(FollowProviderServiceImpl.class);

    @Autowired
    private SysConfigService sysConfigService;
    
    @Autowired
    private FollowAuthenticationService followAuthenticationService;

    @Autowired
    private FollowDealThirdRepository followDealThirdRepository;

    /**
     * 在第三方添加信号源，已存在时修改其昵称，返回信号源id
     *
     * @throws ServiceException
     */
    @Override
    @Transactional(rollbackFor = Exception.class, noRollbackFor = ExternalLoginNotFoundException.class)
    public Integer addFollowProviderToThird(FollowDealTable dealTable) throws ServiceException {
        // 获取配置文件
        FollowRatingConfig config = getFollowConfig();
        // 获取请求头
        Map<String, String> headers = getHeaders();
        // 组装请求body（修改和添加都在这里进行修改信息）
        FollowProviderAddEntity entity = new FollowProviderAddEntity();
        // 查询此订单是否在第三方保存过
        FollowDealThirdTable thirdDealTable = followDealThirdRepository.findFirstByDealLoginAndDealLoginPlatformAndIsDelete(dealTable.getDealLogin(), dealTable.getDealPlatform(), 0);

        // A link row counts only when it is not deleted and already holds a provider id. In that
        // case the PATCH body carries just the new nickname, and the id is read from the response.
        if (thirdDealTable != null && thirdDealTable.getProviderId() != null) {
            entity.setNickname(buildProviderNickname(dealTable));
            // 修改信号源
            String url = config.getBaseApiUrl() + config.getProvidersUpdateUrl() + thirdDealTable.getProviderId();
            // The update URL joins the base URL, the update path and the stored provider id with
            // nothing in between, so the configured update path must already end with whatever
            // separator the id needs.
            JSONObject body = RestHttpUtil.request(url, headers, entity, "PATCH", "修改信号源");
            // 获取新的id
            return body.getInteger("id");
        } else {
            // 添加信号源
            entity.setNickname(buildProviderNickname(dealTable));
            entity.setExternalLogin(dealTable.getDealLogin().intValue());
            // The server id follows the deal platform, as chosen by getServerId.
            entity.setServerId(getServerId(dealTable, config));
            entity.setProviderConfigurationId(config.getProviderConfigurationId());
            entity.setClientConfigurationId(config.getClientConfigurationId());

            String url = config.getBaseApiUrl() + config.getProvidersUrl();
            JSONObject body = requestAddProvider(url, headers, entity);
            // A null body and a body without an id both end in follow_sync_fil, after the URL and
            // response are logged.
            Integer id = (body == null) ? null : body.getInteger("id");
            if (id == null) {
                log.error("信号源创建 url:{},body:{}", url, JSON.toJSONString(body));
                throw ServiceException.exception("follow_sync_fil");
            }

            // 保存第三方信号源
            FollowDealThirdTable thirdDeal = new FollowDealThirdTable();
            thirdDeal.setDealLogin(dealTable.getDealLogin());
            thirdDeal.setDealLoginPlatform(dealTable.getDealPlatform());
            thirdDeal.setProviderId(id);
            // New links start as not deleted with status 0, which matches the isDelete 0 filter
            // used by the lookup above.
            thirdDeal.setIsDelete(0);
            thirdDeal.setStatus(0);
            // 记录三方源创建结果
            try {
                followDealThirdRepository.save(thirdDeal);
            } catch (Exception e) {
                // A failed save leaves the provider created remotely, so the API is queried for
                // the active provider on the same login and server, and that id is saved in a
                // fresh row. An empty lookup throws inside queryProviderFromThird, so this null
                // check only catches a listed provider with no id.
                Integer retryProviderId = queryProviderFromThird(dealTable, config, headers);
                if (retryProviderId == null) {
                    throw ServiceException.exception("follow_sync_fil");
                }
                try {
                    FollowDealThirdTable retryDealTable = new FollowDealThirdTable();
                    retryDealTable.setDealLogin(dealTable.getDealLogin());
                    retryDealTable.setDealLoginPlatform(dealTable.getDealPlatform());
                    retryDealTable.setProviderId(retryProviderId);
                    retryDealTable.setIsDelete(0);
                    retryDealTable.setStatus(0);
                    followDealThirdRepository.save(retryDealTable);
                    return retryProviderId;
                } catch (Exception ex) {
                    // Reached when the second save also fails; the remote provider stays created
                    // with no local link row.
                    log.error("三方信号源已创建但本地保存失败providerId:{}, dealLogin:{}", id, dealTable.getDealLogin());
                    throw ServiceException.exception("本地保存失败三方信号源失败");
                }
            }
            // 获取新的id
            return id;
        }
    }

    /**
     * Joins the deal nickname, the deal CId value and DateUtil.format output for pattern yyyyMMdd
     * with hyphens. For example, nickname Alpha and CId 12 give "Alpha-12-" followed by the eight
     * date digits; a null part appears as the text null.
     */
    private String buildProviderNickname(FollowDealTable dealTable) {
        return dealTable.getNickname() + "-" + dealTable.getDealCId() + "-" + DateUtil.format("yyyyMMdd");
    }

    /**
     * Posts the create body and parses the response, treating any body that contains errorCode as
     * a failure. ExternalLoginNotFound maps to ExternalLoginNotFoundException and every other code
     * maps to fail.
     */
    private JSONObject requestAddProvider(String url, Map<String, String> headers, FollowProviderAddEntity entity) throws ServiceException {
        try {
            JSONObject body = JSONObject.parseObject(RestHttpUtil.post(url, headers, entity));
            if (body != null && body.containsKey("errorCode")) {
                String errorCode = body.getString("errorCode");
                if ("ExternalLoginNotFound".equals(errorCode)) {
                    throw new ExternalLoginNotFoundException();
                }
                throw ServiceException.exception("fail");
            }
            return body;
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            // Errors from the HTTP call or from parsing are matched on their message text, so one
            // whose message mentions ExternalLoginNotFound still becomes the dedicated exception.
            String message = e.getMessage();
            if (message != null && message.contains("ExternalLoginNotFound")) {
                throw new ExternalLoginNotFoundException();
            }
            throw ServiceException.exception("fail");
        }
    }

    /**
     * A distinct subtype lets the transaction rule on addFollowProviderToThird skip rollback for
     * it, while callers can still catch it as a ServiceException.
     */
    public static class ExternalLoginNotFoundException extends ServiceException {
        public ExternalLoginNotFoundException() {
            super("ExternalLoginNotFound");
        }
    }

    /**
     * Uses ODataQueryBuilder to filter for active providers whose external account and server id
     * match the deal. It appends the filter to the base URL and add path and returns the id of the
     * first listed item.
     */
    private Integer queryProviderFromThird(FollowDealTable dealTable, FollowRatingConfig config, Map<String, String> headers) throws ServiceException {
        ODataQueryBuilder builder = new ODataQueryBuilder()
                .scope("Active")
                .eq("externalAccount", dealTable.getDealLogin())
                .eq("serverId", getServerId(dealTable, config));
        String query = builder.build();
        String url = config.getBaseApiUrl() + config.getProvidersAddUrl() + query;
        JSONObject body = RestHttpUtil.request(url, headers, null, "GET", "查询信号源 id");
        // A missing or empty items list ends in a ServiceException rather than a null.
        List<FollowProviderDto> items = JSON.parseArray(body.getString("items"), FollowProviderDto.class);
        if (items != null && !items.isEmpty()) {
            FollowProviderDto provider = items.get(0);
            return provider.getId();
        }
        throw ServiceException.exception("查询信号源失败");
    }

    /**
     * MT5 maps to the MT5 server id, while MT4, any other platform and null all fall back to the
     * MT4 server id.
     */
    private Integer getServerId(FollowDealTable dealTable, FollowRatingConfig config) {
        if ("MT5".equals(dealTable.getDealPlatform())) {
            return config.getMt5ServerId();
        } else if ("MT4".equals(dealTable.getDealPlatform())) {
            return config.getMt4ServerId();
        }
        return config.getMt4ServerId();
    }

    /**
     * Only the Authorization header is set, as a bearer token from followAuthenticationService. It
     * is built once per addFollowProviderToThird call and shared by every request that call makes.
     */
    private Map<String, String> getHeaders() throws ServiceException {
        FollowAuthenticationDto token = followAuthenticationService.getTokenFromRedis();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token.getAccessToken());
        return headers;
    }

    /**
     * The FOLLOW_RATING_CONFIG value is JSON parsed into FollowRatingConfig, which supplies the
     * base URL, paths, server ids and configuration ids used above. A missing row fails with
     * system_error.
     */
    private FollowRatingConfig getFollowConfig() throws ServiceException {
        SysConfigTable sysConfigTable = sysConfigService.getByCode("FOLLOW_RATING_CONFIG");
        if (sysConfigTable == null) {
            throw ServiceException.exception("system_error");
        }
        return JSON.parseObject(sysConfigTable.getValue(), FollowRatingConfig.class);
    }
}
