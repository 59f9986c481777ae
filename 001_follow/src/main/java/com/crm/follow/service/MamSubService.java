package com.crm.follow.service;

import com.crm.rely.backend.exception.ServiceException;

/**
 * 功能描述：
 * MamSubService
 */
public interface MamSubService {

    /**
     * Declares ServiceException, so a failed check is kept apart from a false result.
     */
    boolean loginExistsInMam(Long mamLogin) throws ServiceException;

}
