/*
 * Spring Cloud Feign client for the service registered as PAY-SERVICE. add sends the withdrawal
 * entity as the request body in a POST to /follow/withdraw/add and returns the remote
 * BaseResultDto.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.finance.follow.transfer.FinanceFollowWithdrawAddEntity;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * 跟单者提现申请表
 *
 * */
@FeignClient(name = "PAY-SERVICE", path = "/follow/withdraw")
public interface FollowWithdrawFeignService {

    @PostMapping("/add")
    BaseResultDto add(FinanceFollowWithdrawAddEntity entity) throws Exception;
}
