package com.crm.follow.service;

import com.crm.rely.backend.core.dto.ib.account.AccountBalanceDto;
import com.crm.rely.backend.core.entity.ib.account.CustomAccountLoginsEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

@FeignClient(name = "IB-SERVICE", path = "/pub/service/account")
public interface AccountInfoFeignService {

    /**
     * Balances of the given logins, keyed by String.valueOf(login); logins the IB service does not
     * know are left out.
     */
    @PostMapping("/getLogins")
    Map<String, AccountBalanceDto> accountGetLogins(List<CustomAccountLoginsEntity> entities) throws ServiceException;
}
