/*
 * Reads account rows through AccountInfoMapper, either for one login on a named platform or for a
 * batch of logins across MT4 and MT5. The batch look-up queries each platform in PLATFORMS order
 * and keeps the first row seen for each login. The order of that array therefore decides which
 * platform wins.
 */
package com.crm.follow.service.impl;

import com.crm.follow.dao.mapper.AccountInfoMapper;
import com.crm.follow.service.AccountInfoService;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class AccountInfoServiceImpl implements AccountInfoService {

    private static final Logger log = LoggerFactory.getLogger(AccountInfoServiceImpl.class);

    private static final String[] PLATFORMS = {"MT4", "MT5"};

    @Autowired
    private AccountInfoMapper accountInfoMapper;

    @Override
    public AccountInfoView getAccountBalance(String platform, Long login) throws ServiceException {
        // A missing login or platform returns null without reaching the mapper.
        if (login == null || platform == null) {
            return null;
        }
        return accountInfoMapper.getByLoginAndPlatform(login, platform);
    }

    @Override
    public Map<Long, AccountInfoView> mapAccountByLoginIn(List<Long> logins) throws ServiceException {
        Map<Long, AccountInfoView> map = new HashMap<>();
        // A null or empty list returns an empty map, never null, and runs no query.
        if (CollectionUtils.isEmpty(logins)) {
            return map;
        }
        for (String platform : PLATFORMS) {
            List<AccountInfoView> views = accountInfoMapper.getByLoginIn(logins, platform);
            if (CollectionUtils.isEmpty(views)) {
                continue;
            }
            for (AccountInfoView view : views) {
                // putIfAbsent keeps the MT4 row when login 1001 comes back from both the MT4 and
                // the MT5 query.
                map.putIfAbsent(view.getLogin(), view);
            }
        }
        // Example: 5 logins asked and 3 found logs "accounts found for 3 of 5 logins"; logins
        // found nowhere are simply absent from the map.
        log.debug("accounts found for {} of {} logins", map.size(), logins.size());
        return map;
    }
}
