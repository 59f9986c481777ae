/*
 * Declares paged listing, lookup, add, update and delete of follow servers. Every method declares
 * ServiceException, so callers must catch or propagate it. The changes return a FollowAffectedDto,
 * while the lookup returns the FollowServersDto itself.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.accountpro.FollowAffectedDto;
import com.crm.rely.backend.core.dto.follow.accountpro.servers.FollowServersDto;
import com.crm.rely.backend.core.entity.follow.accountpro.servers.FollowServersAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.servers.FollowServersFollowSearchPageEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.servers.FollowServersUpdateEntity;
import com.crm.rely.backend.exception.ServiceException;

/**
 * 功能描述：
 * FollowServersService
 */
public interface FollowServersService {

    /**
     * Returns one page of FollowServersDto for the given search-page criteria, together with its
     * pager data.
     */
    ResultWithPagerDto<FollowServersDto> getFollowServersList(FollowServersFollowSearchPageEntity oe) throws ServiceException;

    FollowAffectedDto add(FollowServersAddEntity oe) throws ServiceException;

    FollowServersDto getFollowServers(Integer fxServersId) throws ServiceException;

    FollowAffectedDto update(FollowServersUpdateEntity oe) throws ServiceException;

    FollowAffectedDto deleteById(Integer id) throws ServiceException;
}
