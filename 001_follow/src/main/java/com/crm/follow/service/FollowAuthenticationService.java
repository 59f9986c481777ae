package com.crm.follow.service;

import com.crm.rely.backend.core.dto.follow.accountpro.authentication.FollowAuthenticationDto;
import com.crm.rely.backend.exception.ServiceException;

public interface FollowAuthenticationService {

    /**
     * The third-party API token, cached in Redis until it expires and then fetched again.
     */
    FollowAuthenticationDto getTokenFromRedis() throws ServiceException;
}
