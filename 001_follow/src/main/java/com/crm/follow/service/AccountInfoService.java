package com.crm.follow.service;

import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;
import java.util.Map;

public interface AccountInfoService {

    AccountInfoView getAccountBalance(String platform, Long login) throws ServiceException;

    /**
     * Looks the logins up on MT4 and MT5; a login found on both keeps its MT4 row.
     */
    Map<Long, AccountInfoView> mapAccountByLoginIn(List<Long> logins) throws ServiceException;
}
