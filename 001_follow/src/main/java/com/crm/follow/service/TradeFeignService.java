package com.crm.follow.service;

import com.crm.rely.backend.core.entity.base.SingleLoginEntity;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 功能描述：
 * TradeFeignService
 */
@FeignClient(name = "IB-SERVICE", path = "/pub/service/trade")
public interface TradeFeignService {

    /**
     * 判断是否持仓
     */
    @PostMapping("/existsPosition")
    boolean existsPosition(@RequestBody SingleLoginEntity oe) throws Exception;
}
