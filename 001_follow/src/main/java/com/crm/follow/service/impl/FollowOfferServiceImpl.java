/*
 * Manages subscription offers on an external REST API. Each call reads the FOLLOW_RATING_CONFIG
 * system setting for the base and endpoint URLs and takes a bearer token from
 * FollowAuthenticationService. The list and by-provider lookups append an OData query string to
 * the offer collection URL, while get, update and delete append the id to the offer item URL.
 * Responses are JSON objects from RestHttpUtil: lists are read from items and count, and create
 * and update return the id field. A missing config row ends any operation with a system_error
 * ServiceException before a request is sent.
 */
package com.crm.follow.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.crm.follow.config.FollowRatingConfig;
import com.crm.follow.service.FollowAuthenticationService;
import com.crm.follow.service.FollowOfferService;
import com.crm.follow.service.SysConfigService;
import com.crm.follow.util.ODataQueryBuilder;
import com.crm.follow.util.RestHttpUtil;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.accountpro.authentication.FollowAuthenticationDto;
import com.crm.rely.backend.core.dto.follow.accountpro.offer.FollowOfferDto;
import com.crm.rely.backend.core.entity.base.PageEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.offer.FollowOfferAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.offer.FollowOfferPerformance;
import com.crm.rely.backend.core.entity.follow.accountpro.offer.FollowOfferUpdateEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.servers.FollowServersFollowSearchPageEntity;
import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FollowOfferServiceImpl implements FollowOfferService {
    private static final Logger log = LoggerFactory.getLogger(FollowOfferServiceImpl.class);

    @Autowired
    private SysConfigService sysConfigService;

    @Autowired
    private FollowAuthenticationService followAuthenticationService;

    /**
     * The config row's value is parsed as JSON on every call; this method keeps no copy, so each
     * request uses whatever the row holds at that moment.
     */
    private FollowRatingConfig getFollowConfig() throws ServiceException {
        SysConfigTable config = sysConfigService.getByCode("FOLLOW_RATING_CONFIG");
        if (config == null) {
            throw ServiceException.exception("system_error");
        }
        return JSON.parseObject(config.getValue(), FollowRatingConfig.class);
    }

    private Map<String, String> getHeaders() throws ServiceException {
        // A fresh header map is built per call and holds only the Authorization header built from
        // the current access token.
        FollowAuthenticationDto info = followAuthenticationService.getTokenFromRedis();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + info.getAccessToken());
        return headers;
    }

    @Override
    public ResultWithPagerDto<FollowOfferDto> getFollowOfferList(FollowServersFollowSearchPageEntity entity) throws ServiceException {
        FollowRatingConfig config = getFollowConfig();
        Map<String, String> header = getHeaders();
        PageEntity page = entity.getPage();
        // Scope falls back to Active when the entity gives none; name, id and the time bounds are
        // passed to the builder as they are, including nulls.
        ODataQueryBuilder query = new ODataQueryBuilder()
                .scope(entity.getScope() != null ? entity.getScope().name() : "Active")
                .like("name", entity.getName())
                .eq("id", entity.getId())
                .between("createdUtc", entity.getStartTime(), entity.getEndTime())
                .skip(page.getOffset()) // 跳过的记录数
                .top(page.getRow())  // 返回的最大数量
                .count()  // 是否返回总数
                .orderBy("createdUtc desc"); // 排序字段

        String option = query.build();
        // The output of build() is joined directly after getOfferAddUrl() with nothing in between.
        String url = config.getBaseApiUrl() + config.getOfferAddUrl() + option;
        JSONObject jsonObject = RestHttpUtil.request(url, header, null, "GET", "\u67e5\u8be2\u8ba2\u9605\u65b9\u6848");
        log.info("\u67e5\u8be2FollowOffer\u54cd\u5e94: {}", jsonObject);
        // The total comes from the response's count field, which the count() option requests;
        // current and row are copied back from the request page.
        Integer total = jsonObject.getInteger("count");
        // Offers are parsed from the items array of the response.
        List<FollowOfferDto> followOfferDtos = JSON.parseArray(jsonObject.getString("items"), FollowOfferDto.class);
        PageDto pageDto = new PageDto();
        pageDto.setCurrent(page.getCurrent());
        pageDto.setRow(page.getRow());
        pageDto.setPageTotal(total);
        return ResultWithPagerDto.success(followOfferDtos, pageDto);
    }

    @Override
    public Integer addOffer(FollowOfferAddEntity entity) throws ServiceException {
        FollowRatingConfig config = getFollowConfig();
        Map<String, String> headers = getHeaders();
        // Creation posts the entity as the body to the same collection URL the list uses, and the
        // new id is read from the response.
        String url = config.getBaseApiUrl() + config.getOfferAddUrl();
        JSONObject response = RestHttpUtil.request(url, headers, entity, "POST", "\u6dfb\u52a0\u8ba2\u9605\u65b9\u6848");
        return response.getInteger("id");
    }

    @Override
    public FollowOfferDto getFollowOffer(Integer id) throws ServiceException {
        FollowRatingConfig config = getFollowConfig();
        // Single-offer paths append the id to getOfferUpdateUrl(); for example id 42 gives base
        // URL + update URL + "42".
        String url = config.getBaseApiUrl() + config.getOfferUpdateUrl() + id;
        return RestHttpUtil.request(url, getHeaders(), null, "GET", "\u67e5\u8be2\u8ba2\u9605\u65b9\u6848").toJavaObject(FollowOfferDto.class);
    }

    @Override
    public FollowOfferDto getFollowOfferByProId(Integer proId) throws ServiceException {
        FollowRatingConfig config = getFollowConfig();
        // Filters on providerId and asks for at most one item through top(1); a missing or empty
        // items array gives null.
        String url = config.getBaseApiUrl() + config.getOfferAddUrl() + new ODataQueryBuilder().eq("providerId", proId).top(1).build();
        JSONObject jsonObject = RestHttpUtil.request(url, getHeaders(), null, "GET", "\u67e5\u8be2\u8ba2\u9605\u65b9\u6848");
        List<FollowOfferDto> offers = JSON.parseArray(jsonObject.getString("items"), FollowOfferDto.class);
        return offers == null || offers.isEmpty() ? null : offers.get(0);
    }

    @Override
    public Integer updateOffer(FollowOfferUpdateEntity updateEntity) throws ServiceException {
        Map<String, String> headers = getHeaders();
        FollowRatingConfig config = getFollowConfig();
        // The PATCH body is a fresh entity holding only the performance fee, while the id goes
        // into the URL; updateEntity must therefore carry a performance object.
        FollowOfferPerformance performance = new FollowOfferPerformance();
        performance.setFee(updateEntity.getPerformance().getFee());
        FollowOfferUpdateEntity entity = new FollowOfferUpdateEntity();
        entity.setPerformance(performance);
        String url = config.getBaseApiUrl() + config.getOfferUpdateUrl() + updateEntity.getId();
        JSONObject response = RestHttpUtil.request(url, headers, entity, "PATCH", "\u4fee\u6539\u8ba2\u9605\u65b9\u6848");
        return response.getInteger("id");
    }

    @Override
    public void deleteOfferById(Integer id) throws ServiceException {
        FollowRatingConfig config = getFollowConfig();
        Map<String, String> headers = getHeaders();
        String url = config.getBaseApiUrl() + config.getOfferUpdateUrl() + id;
        // The response is not read; the method returns once the request call completes without
        // throwing.
        RestHttpUtil.request(url, headers, null, "DELETE", "\u5220\u9664\u8ba2\u9605\u65b9\u6848");
    }
}
