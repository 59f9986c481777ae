/*
 * Spring Cloud Feign client for the service registered as FOLLOW-SERVICE. Calling unsubscribe
 * sends an HTTP POST to /follow/deal/subscribe/manager/unsubscribe and returns the remote
 * BaseResultDto.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeUpdateEntity;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * 跟单者订阅关系表
 *
 * */
@FeignClient(name = "FOLLOW-SERVICE", path = "/follow/deal/subscribe")
public interface FollowDealSubscribeFsFeignService {

    /**
     * The entity parameter has no annotation, so Feign encodes it as the request body.
     */
    @PostMapping("/manager/unsubscribe")
    BaseResultDto unsubscribe(FollowDealSubscribeUpdateEntity entity) throws Exception;
}
