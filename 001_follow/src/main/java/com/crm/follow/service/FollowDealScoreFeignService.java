/*
 * Posts a deal score equity entity to FOLLOW-TASK-SERVICE at /follow/service/follow/deal/score/add
 * over Feign. It returns the task service's BaseResultDto with untyped data.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.follow.score.FollowDealScoreEquityEntity;
import com.crm.rely.backend.exception.ServiceException;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

@FeignClient(name = "FOLLOW-TASK-SERVICE", path = "/follow/service/follow/deal/score")
public interface FollowDealScoreFeignService {

    @PostMapping("/add")
    BaseResultDto<Object> add(FollowDealScoreEquityEntity entity) throws ServiceException;
}
