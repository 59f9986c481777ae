package com.crm.follow.config;

import lombok.Data;

/**
 * 跟单评级配置
 *
 */
@Data
public class FollowRatingConfig {

    /**
     * MT4交易服务器ID
     */
    private Integer mt4ServerId;

    /**
     * MT5交易服务器ID
     */
    private Integer mt5ServerId;

    /**
     * 信号源配置ID
     */
    private Integer providerConfigurationId;

    /**
     * 跟单配置ID
     */
    private Integer followerConfigurationId;

    /**
     * 客户配置ID
     */
    private Integer clientConfigurationId;

    /**
     * 信号源/跟单可见性
     */
    private String visibility;

    /**
     * API基础地址
     */
    private String baseApiUrl;

    // auth
    /**
     * 令牌接口
     */
    private String tokenUrl;

    // Providers
    /**
     * 信号源列表接口
     */
    private String providersUrl;

    /**
     * 信号源新增接口
     */
    private String providersAddUrl;

    /**
     * 信号源更新接口
     */
    private String providersUpdateUrl;

    // Follows
    /**
     * 跟单列表接口
     */
    private String followUrl;

    /**
     * 跟单关系新增接口
     */
    private String followAddUrl;

    /**
     * 跟单关系修改接口
     */
    private String followUpdateUrl;

    /**
     * 跟单状态修改接口
     */
    private String followActiveUrl;

    // Servers
    /**
     * 平台列表接口
     */
    private String serverUrl;

    /**
     * 平台修改接口
     */
    private String serverUpdateUrl;

    // Offers
    /**
     * Offer新增接口
     */
    private String offerAddUrl;

    /**
     * Offer修改接口
     */
    private String offerUpdateUrl;

    // Clients
    /**
     * 客户列表接口
     */
    private String clientUrl;

    /**
     * 客户修改接口
     */
    private String clientUpdateUrl;
}
