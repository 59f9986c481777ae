/*
 * A Spring Cloud Feign client. Calling newSignal sends a POST to
 * /follow/service/follow/deal/signal/newSignal on the service registered as FOLLOW-TASK-SERVICE,
 * with the entity as the request body and the reply decoded into BaseResultDto.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.follow.signal.FollowDealSignalAddEntity;
import com.crm.rely.backend.exception.ServiceException;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

@FeignClient(name = "FOLLOW-TASK-SERVICE", path = "/follow/service/follow/deal/signal")
public interface FollowDealSignalFeignService {

    @PostMapping(value = "/newSignal")
    BaseResultDto<Object> newSignal(FollowDealSignalAddEntity entity) throws ServiceException;
}
