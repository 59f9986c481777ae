package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.base.SingleLoginEntity;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * 功能描述：
 * PammFeignService
 */
@FeignClient(name = "IB-SERVICE")
public interface PammFeignService {

    /**
     * 查询交易账号是否存在
     */
    @PostMapping("/mam/follow/service/dealLoginExists")
    BaseResultDto<Boolean> dealLoginExists(SingleLoginEntity login) throws Exception;
}
