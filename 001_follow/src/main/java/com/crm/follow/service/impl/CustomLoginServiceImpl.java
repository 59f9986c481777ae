/*
 * Checks that a trading login exists and, in the two-argument form, that it belongs to a given
 * customer. The two-argument method reuses the one-argument one. A missing login therefore fails
 * with info_not_found before ownership is even looked at.
 */
package com.crm.follow.service.impl;

import com.crm.follow.dao.repository.CustomLoginRepository;
import com.crm.follow.service.CustomLoginService;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.exception.ServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomLoginServiceImpl implements CustomLoginService {

    private static final Logger log = LoggerFactory.getLogger(CustomLoginServiceImpl.class);

    @Autowired
    private CustomLoginRepository customLoginRepository;

    @Override
    public CustomLoginTable existLoginAndCustomId(Long login) throws ServiceException {
        // A null login is treated as not found and never passed to the repository.
        CustomLoginTable table = login == null ? null : customLoginRepository.getFirstByLogin(login);
        if (table == null) {
            throw ServiceException.exception("info_not_found");
        }
        return table;
    }

    @Override
    public CustomLoginTable existLoginAndCustomId(Long login, Long customId) throws ServiceException {
        CustomLoginTable table = existLoginAndCustomId(login);
        // A null customId never matches, so it fails with not_permit even when the row's own
        // customId is null.
        if (customId == null || !customId.equals(table.getCustomId())) {
            log.info("login:{} does not belong to custom:{}", login, customId);
            throw ServiceException.exception("not_permit");
        }
        return table;
    }
}
