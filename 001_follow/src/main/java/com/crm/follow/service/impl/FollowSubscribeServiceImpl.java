/*
 * Pushes a copy-trading subscription held in a FollowDealSubscribeTable to the external follow API
 * over authenticated HTTP calls. Subscribing runs four steps in a fixed order: create an offer,
 * create a follower account tied to that offer, patch the account's copy strategy, then activate
 * the account. If any step fails, the account and the offer created so far are deleted. Other
 * entry points patch the strategy or the offer of an existing subscription, or delete a
 * subscription; one of them treats an archived or missing subscription as success. Each call reads
 * the FOLLOW_RATING_CONFIG setting for URLs and ids and fetches a bearer token.
 */
package com.crm.follow.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.crm.follow.config.FollowRatingConfig;
import com.crm.follow.service.FollowAuthenticationService;
import com.crm.follow.service.FollowSubscribeService;
import com.crm.follow.service.SysConfigService;
import com.crm.follow.util.RestHttpUtil;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.follow.accountpro.authentication.FollowAuthenticationDto;
import com.crm.rely.backend.core.entity.follow.accountpro.offer.FollowOfferAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.offer.FollowOfferPerformance;
import com.crm.rely.backend.core.entity.follow.accountpro.offer.FollowOfferUpdateEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.subscri.FollowStrategyEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.subscri.FollowSubAccountAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.subscri.FollowSubAccountUpdateEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.subscri.FollowerAccountActiveEntity;
import com.crm.rely.backend.core.enums.FollowSettlementCycleEnum;
import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;
import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FollowSubscribeServiceImpl implements FollowSubscribeService {

    private static final Logger log = LoggerFactory.getLogger(FollowSubscribeServiceImpl.class);

    /**
     * Supplies the bearer token for the Authorization header on every request made here.
     */
    @Autowired
    private FollowAuthenticationService followAuthenticationService;

    /**
     * Supplies the FOLLOW_RATING_CONFIG row that holds the API URLs, server ids and configuration
     * ids.
     */
    @Autowired
    private SysConfigService sysConfigService;

    @Override
    public Map<String, Integer> addFollowDealSubscribeToThird(FollowDealSubscribeTable followDealSubscribe) throws ServiceException {
        // Headers and config are fetched before the try block, so a token or config failure
        // propagates without a rollback, which is correct because nothing has been created yet.
        Map<String, String> headers = getHeaders();
        FollowRatingConfig rating = getFollowConfig();

        // Both ids start as null and are filled in step by step; rollback deletes only the ones
        // that are non-null.
        Integer offerId = null;
        Integer accountId = null;

        try {
            // 1. 创建 Offer
            offerId = createOffer(followDealSubscribe, headers, rating);
            // A response without an id counts as a failure, and throwing here sends control to the
            // catch block and its rollback.
            if (offerId == null) {
                throw ServiceException.exception("fail");
            }

            // 2. 创建 FollowerAccount
            accountId = createFollowerAccount(followDealSubscribe, headers, rating, offerId);
            if (accountId == null) {
                throw ServiceException.exception("fail");
            }

            // 3. 更新策略
            Integer subId = updateStrategy(followDealSubscribe, headers, rating, accountId);
            if (subId == null) {
                throw ServiceException.exception("fail");
            }

            //4. 激活跟单账户
            Integer activatedAccountId = activeFollowerAccount(headers,rating,accountId);
            if(activatedAccountId == null){
                throw ServiceException.exception("fail");
            }

            // The map holds offerId and subId; the follower account id is not returned separately.
            Map<String, Integer> result = new HashMap<>();
            result.put("offerId", offerId);
            result.put("subId", subId);
            return result;

        } catch (Exception e) {
            log.error("订阅失败, table={}", JSON.toJSONString(followDealSubscribe), e);
            // ❗只在这里回滚一次
            rollback(offerId, accountId, headers, rating);
            throw ServiceException.exception("fail", e);
        }
    }

    /**
     * 激活跟单账户
     * @param accountId -跟单账户ID
     */
    private Integer activeFollowerAccount(Map<String, String> headers, FollowRatingConfig rating, Integer accountId) throws ServiceException {
        FollowerAccountActiveEntity followerAccount = new FollowerAccountActiveEntity();
        // Activation switches copying on, and copyCurrentPositions false means positions that are
        // already open are not copied.
        followerAccount.setActivationStatus(true);
        followerAccount.setCopyCurrentPositions(false);
        // followActiveUrl is used as a String.format template, so it must contain exactly one
        // placeholder, which receives the account id.
        String url = rating.getBaseApiUrl() + String.format(rating.getFollowActiveUrl(), accountId);
        JSONObject body = RestHttpUtil.request(url, headers, followerAccount, "POST", "激活跟单账户");
        log.info("激活跟单账户成功 body={}", body);
        // A response with no id yields null, which addFollowDealSubscribeToThird treats as a
        // failure.
        return body.getInteger("id");
    }

    // 回滚方法
    private void rollback(Integer offerId, Integer accountId, Map<String, String> headers, FollowRatingConfig rating) {
        // Deletes the follower account before the offer, because the account was created against
        // that offer. Each delete has its own try, so if one fails the other is still attempted;
        // failures are only logged.
        if (accountId != null) {
            try {
                // 删除跟单账户
                String url = rating.getBaseApiUrl() + rating.getFollowUpdateUrl() + accountId;
                Map<String, Object> param = new HashMap<>();
                param.put("keepPositions", false); // 不保留仓位
                // Sends the same keepPositions=false body as a normal unsubscribe.
                RestHttpUtil.request(url, headers, param, "DELETE", "取消订阅");
            } catch (Exception e) {
                log.error("回滚账户失败 accountId={}", accountId, e);
            }
        }
        if (offerId != null) {
            try {
                // 删除订阅方案
                String url = rating.getBaseApiUrl() + rating.getOfferUpdateUrl() + offerId;
                RestHttpUtil.request(url, headers, null, "DELETE", "删除Offer");
            } catch (Exception e) {
                log.error("回滚offer失败 offerId={}", offerId, e);
            }
        }
    }

    @Override
    public void updateFollowDealSubscribeToThird(FollowDealSubscribeTable followDealSubscribe) throws ServiceException {
        Map<String, String> headers = getHeaders();
        FollowRatingConfig rating = getFollowConfig();
        // Only the strategy is patched, addressed by the stored subId; the id it returns is
        // discarded.
        updateStrategy(followDealSubscribe, headers, rating, followDealSubscribe.getSubId());
    }

    @Override
    public void updateFollowDealOfferToThird(FollowDealSubscribeTable followDealSubscribe) throws ServiceException {
        // Delegates to updateOffer, which loads its own headers and config.
        updateOffer(followDealSubscribe);
    }

    /**
     * 分销方案配置
     */
    private void updateOffer(FollowDealSubscribeTable followDealSubscribe) throws ServiceException {
        Map<String, String> headers = getHeaders();
        FollowRatingConfig rating = getFollowConfig();

        // 绩效
        FollowOfferPerformance performance = new FollowOfferPerformance();
        // The settlement-cycle code is mapped to the interval name sent to the API, and the
        // distribution ratio is sent unchanged as the fee.
        String intervalText = FollowSettlementCycleEnum.getNameByCode(followDealSubscribe.getSettlementCycle());
        performance.setInterval(intervalText);
        performance.setFee(followDealSubscribe.getDistributionRatio());

        // 修改 Offer
        FollowOfferUpdateEntity offer = new FollowOfferUpdateEntity();
        // Only the performance block is set on the PATCH body.
        offer.setPerformance(performance);

        // The offer is addressed by the offerId stored on the subscription row.
        String url = rating.getBaseApiUrl() + rating.getOfferUpdateUrl() + followDealSubscribe.getOfferId();
        JSONObject body = RestHttpUtil.request(url, headers, offer, "PATCH", "修改Offer");
        log.info("修改订阅方案成功, body={}", JSON.toJSONString(body));

    }

    /**
     * 取消订阅
     */
    @Override
    public Integer unsubscribeFollow(FollowDealSubscribeTable followDealSubscribe) throws ServiceException {
        // Any exception in this block, including a config or token failure, is logged and rethrown
        // as the generic fail code, without its cause.
        try {
            FollowRatingConfig rating = getFollowConfig();
            Map<String, String> headers = getHeaders();

            String url = rating.getBaseApiUrl() + rating.getFollowUpdateUrl() + followDealSubscribe.getSubId();
            Map<String, Object> param = new HashMap<>();
            param.put("keepPositions", false); // 不保留仓位
            JSONObject body = RestHttpUtil.request(url, headers, param, "DELETE", "取消订阅");
            // Returns the id field of the delete response.
            return body.getInteger("id");
        } catch (Exception e) {
            log.error("取消订阅失败 subId={}", followDealSubscribe.getSubId(), e);
            throw ServiceException.exception("fail");
        }
    }

    /**
     * 退订，归档或不存在都算成功
     */
    @Override
    public BaseResultDto<Object> unsubscribeFollowById(Integer id) throws Exception {
        // The outer try turns config or token failures into an error result instead of an
        // exception.
        try {
            FollowRatingConfig rating = getFollowConfig();
            Map<String, String> headers = getHeaders();

            String url = rating.getBaseApiUrl() + rating.getFollowUpdateUrl() + id;
            Map<String, Object> param = new HashMap<>();
            param.put("keepPositions", false); // 不保留仓位
            try {
                JSONObject body = RestHttpUtil.request(url, headers, param, "DELETE", "取消订阅");
                // A response that carries an id means the delete succeeded.
                if (body != null && body.getInteger("id") != null) {
                    return BaseResultDto.success();
                }

                // 🔥 关键：归档算成功（幂等）
                if (body != null && "SubscriptionArchived".equals(body.getString("errorCode"))) {
                    return BaseResultDto.success();
                }
                // 不存在算成功（幂等）
                if (body != null && "SubscriptionNotFound".equals(body.getString("errorCode"))) {
                    return BaseResultDto.success();
                }
                // Any other body, including null, gives an error result.
                return BaseResultDto.error("未知返回结果");

            } catch (Exception e) {
                // The same two error codes are also looked for in the exception message, covering
                // errors that arrive as an exception whose message carries the code.
                String msg = e.getMessage();
                // ✅ 关键：归档/不存在算成功
                if (msg != null && (msg.contains("SubscriptionArchived") || msg.contains("SubscriptionNotFound"))) {
                    return BaseResultDto.success();
                }
                log.error("取消订阅异常 subId={}, msg={}", id, msg);
                // Any other exception is logged and turned into an error result, not rethrown.
                return BaseResultDto.error("自动取消第三方订阅失败");
            }
        } catch (Exception e) {
            log.error("自动取消第三方订阅失败 subId={}", id, e);
            return BaseResultDto.error("自动取消第三方订阅失败");
        }
    }

    /**
     * 更新订阅策略
     * @param followDealSubscribe - 订阅表
     * @param headers - 请求头
     * @param rating - 获取配置表
     * @param id - 订阅ID
     */
    private Integer updateStrategy(FollowDealSubscribeTable followDealSubscribe, Map<String, String> headers, FollowRatingConfig rating, Integer id) throws ServiceException {
        // 策略
        FollowStrategyEntity strategy = new FollowStrategyEntity();
        // Funds type and direction are the same for all three follow types.
        strategy.setFundsType("Equity");
        strategy.setDirection("Direct");
        //1 固定手数 2 固定比例 3 追随投资者

        switch (followDealSubscribe.getFollowType()) {
            case 1: // 固定手数
                strategy.setType("Fixed");
                // The stored value is scaled down by 100, so a volume of 150 gives a risk ratio of
                // 1.5.
                strategy.setRiskRatio(BigDecimal.valueOf(followDealSubscribe.getVolume() / 100.0));
                break;
            case 2: // 固定比例
                strategy.setType("Multiply");
                // ratio is scaled down by 100 in the same way, so a stored 50 gives a multiplier
                // of 0.5. minVolumeHandling is set to Skip here and for Autoscale, but not for
                // Fixed.
                strategy.setRiskRatio(BigDecimal.valueOf(followDealSubscribe.getRatio() / 100.0));
                strategy.setMinVolumeHandling("Skip");
                break;
            case 3: // 追随投资者
                strategy.setType("Autoscale");
                // Autoscale uses a fixed risk ratio of 1.0 and ignores the stored volume and
                // ratio.
                strategy.setRiskRatio(BigDecimal.valueOf(1.0));
                strategy.setMinVolumeHandling("Skip");
                break;
            default:
                throw ServiceException.exception("未知跟单类型");
        }
        // 更新策略
        FollowSubAccountUpdateEntity account = new FollowSubAccountUpdateEntity();
        account.setStrategy(strategy);

        // The strategy patch targets the follower endpoint joined directly with the given id.
        String url = rating.getBaseApiUrl() + rating.getFollowUpdateUrl() + id;
        JSONObject body = RestHttpUtil.request(url, headers, account, "PATCH", "更新策略");
        log.info("更新策略成功, body={}", JSON.toJSONString(body));

        // This returned id becomes subId in addFollowDealSubscribeToThird.
        return body.getInteger("id");
    }

    /**
     * 创建offer配置
     * @param followDealSubscribe -订阅表
     * @param headers - 请求头
     * @param rating - 获取配置表
     */
    private Integer createOffer(FollowDealSubscribeTable followDealSubscribe, Map<String, String> headers, FollowRatingConfig rating ) throws ServiceException {
        // The settlement-cycle code is turned into the interval name that goes into the offer's
        // performance block.
        String intervalText = FollowSettlementCycleEnum.getNameByCode(followDealSubscribe.getSettlementCycle());
        // 绩效
        FollowOfferPerformance performance = new FollowOfferPerformance();
        performance.setInterval(intervalText);
        performance.setFee(followDealSubscribe.getDistributionRatio()); //分销比例

        // 创建 Offer
        FollowOfferAddEntity offer = new FollowOfferAddEntity();
        offer.setProviderId(followDealSubscribe.getProviderId());
        //OfferName = 时间yyyyMMddHHmm + "_" + 跟单账号
        String dateTime = DateUtil.format("yyyyMMddHHmm", new Date());
        offer.setName(dateTime + "_" + followDealSubscribe.getFollowLogin());
        // Visibility is taken from config, not from the subscription row.
        offer.setVisibility(rating.getVisibility());
        offer.setPerformance(performance);

        String url = rating.getBaseApiUrl() + rating.getOfferAddUrl();
        JSONObject body = RestHttpUtil.request(url, headers, offer, "POST", "创建订阅方案");
        log.info("订阅方案保存成功:" + body);
        return body.getInteger("id");
    }

    /**
     * 创建跟单账户配置
     * @param followDealSubscribe -订阅表
     * @param headers - 请求头
     * @param rating - 获取配置表
     * @param offerId - 订阅方案ID
     */
    private Integer createFollowerAccount(FollowDealSubscribeTable followDealSubscribe, Map<String, String> headers, FollowRatingConfig rating, Integer offerId) throws ServiceException {
        // 创建 FollowerAccount
        FollowSubAccountAddEntity account = new FollowSubAccountAddEntity();
        // intValue() narrows the login to an int, so a login above Integer.MAX_VALUE would not
        // keep its value.
        account.setExternalLogin(followDealSubscribe.getFollowLogin().intValue());
        account.setProviderId(followDealSubscribe.getProviderId());
        // The follower and client configuration ids come from config and are the same for every
        // account created.
        account.setFollowerConfigurationId(rating.getFollowerConfigurationId());
        account.setClientConfigurationId(rating.getClientConfigurationId());
        account.setOfferId(offerId);
        account.setServerId(getServerId(followDealSubscribe, rating));

        String url = rating.getBaseApiUrl() + rating.getFollowUrl();
        JSONObject body = RestHttpUtil.request(url, headers, account, "POST", "创建跟单账户");

        log.info("创建跟单账户成功 body={}", body);
        return body.getInteger("id");
    }

    /**
     * 获取服务器ID
     * @param followDealSubscribe -订阅表
     * @param rating - 获取配置表
     */
    private Integer getServerId(FollowDealSubscribeTable followDealSubscribe, FollowRatingConfig rating) {
        // MT5 selects the MT5 server; MT4, any other platform value and null all use the MT4
        // server.
        if ("MT5".equals(followDealSubscribe.getFollowPlatform())) {
            return rating.getMt5ServerId();
        } else if ("MT4".equals(followDealSubscribe.getFollowPlatform())) {
            return rating.getMt4ServerId();
        }
        return rating.getMt4ServerId();
    }

    /**
     * 设置请求头
     */
    private Map<String, String> getHeaders() throws ServiceException {
        // 获取 Token
        FollowAuthenticationDto token = followAuthenticationService.getTokenFromRedis();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token.getAccessToken());
        return headers;
    }

    /**
     * 获取配置
     */
    private FollowRatingConfig getFollowConfig() {
        // Wraps the ServiceException for a missing config in a RuntimeException, so callers
        // receive an unchecked exception; the try blocks in the unsubscribe methods still catch
        // it.
        try {
            SysConfigTable sysConfigTable = sysConfigService.getByCode("FOLLOW_RATING_CONFIG");
            if (sysConfigTable == null) {
                throw ServiceException.exception("system_error");
            }
            return JSON.parseObject(sysConfigTable.getValue(), FollowRatingConfig.class);
        } catch (ServiceException e) {
            throw new RuntimeException(e);
        }
    }
}
