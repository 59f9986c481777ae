package com.crm.follow.service;

import com.crm.rely.backend.core.dto.follow.account.FollowAccountDropdownDto;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

public interface FollowAccountService {

    /**
     * The customer's valid MT4 logins, then the MT5 ones.
     */
    List<FollowAccountDropdownDto> dropdownList(Long customId) throws ServiceException;
}
