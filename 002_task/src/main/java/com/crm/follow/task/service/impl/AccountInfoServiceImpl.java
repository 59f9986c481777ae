/*
 * Looks up trading accounts on two platforms, MT4 and MT5, through the account mapper, and reads
 * customer login links and agent stamps through two other mappers. The batch lookup splits logins
 * by platform and queries each non-empty group once, putting MT4 rows before MT5 rows.
 * getAccountByLogin tries MT4 first and falls back to MT5. The equity lookup folds the rows of
 * both platforms into a map from login to equity. The methods share no state beyond the injected
 * mappers.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.AccountInfoMapper;
import com.crm.follow.task.dao.mapper.CustomInfoMapper;
import com.crm.follow.task.dao.mapper.CustomLoginMapper;
import com.crm.follow.task.service.AccountInfoService;
import com.crm.rely.backend.core.entity.account.info.AccountInfoSingleEntity;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 账户
 */
@Service
public class AccountInfoServiceImpl implements AccountInfoService {
    /**
     * Used only by mapByLoginAndPlatform, to log a failure before it is rethrown.
     */
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private AccountInfoMapper accountInfoMapper;
    @Autowired
    private CustomLoginMapper customLoginMapper;
    @Autowired
    private CustomInfoMapper customInfoMapper;

    /**
     *
     * 根据登陆号信息查账户
     * @param entities 登陆号信息
     * @return  账户信息
     * @throws Exception Exception
     */
    @Override
    public List<AccountInfoView> listByLoginAndPlatform(List<AccountInfoSingleEntity> entities) throws Exception {
        List<AccountInfoView> views = Lists.newArrayList();
        List<Long> mt4Logins = Lists.newArrayList();
        List<Long> mt5Logins = Lists.newArrayList();
        // The platform match ignores case, and an entity whose platform is anything else, null
        // included, is dropped. Example: (1001,"mt4"), (2002,"MT5") and (3003,"X") give mt4Logins
        // [1001] and mt5Logins [2002], and 3003 is never queried.
        for (AccountInfoSingleEntity entity : entities) {
            if ("MT4".equalsIgnoreCase(entity.getPlatform())) {
                mt4Logins.add(entity.getLogin());
            } else if ("MT5".equalsIgnoreCase(entity.getPlatform())) {
                mt5Logins.add(entity.getLogin());
            }
        }
        // Empty groups are skipped, so no query runs with an empty login list. Empty input returns
        // an empty list, not null.
        if (!CollectionUtils.isEmpty(mt4Logins)) {
            List<AccountInfoView> accountInfoViews = accountInfoMapper.findByLoginInAndPlatform(mt4Logins, "MT4");
            if (!CollectionUtils.isEmpty(accountInfoViews)) {
                // The result keeps MT4 rows first, then MT5 rows, in the order the mapper returns
                // them.
                views.addAll(accountInfoViews);
            }
        }
        if (!CollectionUtils.isEmpty(mt5Logins)) {
            List<AccountInfoView> accountInfoViews = accountInfoMapper.findByLoginInAndPlatform(mt5Logins, "MT5");
            if (!CollectionUtils.isEmpty(accountInfoViews)) {
                views.addAll(accountInfoViews);
            }
        }
        return views;
    }
    @Override
    public AccountInfoView mapByLoginAndPlatform(AccountInfoSingleEntity entity) throws Exception {
        // Any mapper failure is logged with its stack trace and rethrown as a ServiceException
        // that carries only the message, so callers see one exception type.
        try {
            // Unlike the batch lookup, the platform is passed exactly as the entity holds it, with
            // no case handling.
            return accountInfoMapper.findByLoginAndPlatform(entity.getLogin(), entity.getPlatform());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public List<AccountInfoView> getAllByCustomId(Long customId) throws ServiceException {
        List<CustomLoginTable> tables = customLoginMapper.getAllByCustomId(customId);
        List<AccountInfoView> views = Lists.newArrayList();
        for (CustomLoginTable table : tables) {
            // Only login, group type and type are copied from each link row; equity and the other
            // account fields of the view stay unset.
            AccountInfoView view = new AccountInfoView();
            view.setLogin(table.getLogin());
            view.setGroupType(table.getGroupType());
            view.setType(table.getType());
            views.add(view);
        }
        return views;
    }

    @Override
    public CustomLoginTable getByLogin(Long login) throws ServiceException {
        return customLoginMapper.findFirstByLogin(login);
    }

    @Override
    public String getAgentStampByCustomId(Long customId) throws ServiceException {
        return customInfoMapper.getAgentStampById(customId);
    }

    @Override
    public AccountInfoView getAccountByLogin(Long login) throws ServiceException {
        // MT4 wins: when a login exists on both platforms, the MT5 row is never read. The method
        // returns null only when neither platform has the login.
        AccountInfoView view = accountInfoMapper.findByLoginAndPlatform(login, "MT4");
        if (view != null) {
            return view;
        }
        view = accountInfoMapper.findByLoginAndPlatform(login, "MT5");
        if (view != null) {
            return view;
        }
        return null;
    }

    @Override
    public Map<Long, Float> mapAccountEquity(List<Long> logins) throws ServiceException {
        List<AccountInfoView> list = Lists.newArrayList();
        // The whole login list is sent to both platforms, with no split by platform as in
        // listByLoginAndPlatform. An empty result from either platform is skipped.
        List<AccountInfoView> views = accountInfoMapper.findEquityByLoginInAndPlatform(logins, "MT4");
        if (!CollectionUtils.isEmpty(views)) {
            list.addAll(views);
        }
        views = accountInfoMapper.findEquityByLoginInAndPlatform(logins, "MT5");
        if (!CollectionUtils.isEmpty(views)) {
            list.addAll(views);
        }
        // Keys are logins. A login found on neither platform has no entry, so map.get returns null
        // for it.
        Map<Long, Float> map = Maps.newHashMap();
        // Rows are put in list order, so a login found on both platforms ends with its MT5 equity.
        for (AccountInfoView view : list) {
            map.put(view.getLogin(), view.getEquity());
        }
        return map;
    }
}
