/*
 * Looks up follow configuration rows by code through Redis. A cache hit is returned as is. A miss
 * loads the row from SysFollowConfigRepository, throws info_not_found if none exists, and stores
 * the row in Redis so later calls for the same code skip the repository.
 */
package com.crm.follow.service.impl;

import com.crm.follow.dao.repository.SysFollowConfigRepository;
import com.crm.follow.service.SysFollowConfigService;
import com.crm.rely.backend.core.pojo.table.SysFollowConfigTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysFollowConfigServiceImpl implements SysFollowConfigService {

    private final static Logger log = LoggerFactory.getLogger(SysFollowConfigServiceImpl.class);

    @Autowired
    private RedisService redisService;

    @Autowired

    private SysFollowConfigRepository sysFollowConfigRepository;

    @Override
    public SysFollowConfigTable getByCode(String code) throws ServiceException {
        SysFollowConfigTable sysFollowConfigTable = redisService.getEntity(code, SysFollowConfigTable.class);
        if (sysFollowConfigTable == null) {
            sysFollowConfigTable = sysFollowConfigRepository.getByCode(code);
            if (sysFollowConfigTable == null) {
                throw ServiceException.exception("info_not_found");
            }
            // The key is the loaded row's own code, not the requested string. The two match
            // whenever the repository returns the row whose code equals the argument.
            redisService.save(sysFollowConfigTable.getCode(), sysFollowConfigTable);
        }
        return sysFollowConfigTable;
    }
}
