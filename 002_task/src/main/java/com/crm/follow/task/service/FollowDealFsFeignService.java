/*
 * Feign client for FOLLOW-SERVICE under /follow/deal. delete posts a deal delete entity to
 * /manager/delete, and autoApproveDealApply posts to /auto/approve with no arguments and gets an
 * Integer back inside the result.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealDeleteEntity;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

@FeignClient(name = "FOLLOW-SERVICE", path = "/follow/deal")
public interface FollowDealFsFeignService {

    @PostMapping("/manager/delete")
    BaseResultDto delete(FollowDealDeleteEntity entity) throws Exception;

    @PostMapping("/auto/approve")
    BaseResultDto<Integer> autoApproveDealApply();

}
