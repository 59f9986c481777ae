/*
 * Feign client for PAY-SERVICE. add posts the entity as the request body to
 * /finance/deposit/give/activity/add and hands back the service's BaseResultDto.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.finance.deposit.give.FinanceDepositGiveAddEntity;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "PAY-SERVICE", path = "/finance/deposit/give")
public interface FollowCptCreditFeignService {

    @PostMapping("/activity/add")
    BaseResultDto add(@RequestBody FinanceDepositGiveAddEntity entity) throws Exception;

}
