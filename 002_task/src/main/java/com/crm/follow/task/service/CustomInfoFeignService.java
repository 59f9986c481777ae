/*
 * Feign client for the CUSTOM-SERVICE application. Its one call posts a list of balance update
 * entities to /custom/manager/batch/update/balance and returns that service's BaseResultDto.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.custom.info.CustomInfoUpdateBalanceEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

@FeignClient(name = "CUSTOM-SERVICE", path = "/custom")
public interface CustomInfoFeignService {

    @PostMapping("/manager/batch/update/balance")
    BaseResultDto managerBatchUpdateBalance(List<CustomInfoUpdateBalanceEntity> entities) throws ServiceException;

}
