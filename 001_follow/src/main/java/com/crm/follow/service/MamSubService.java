/*
 * Declares a boolean existence check for a Long login.
 */
package com.crm.follow.service;

import com.crm.rely.backend.exception.ServiceException;

/**
 * 功能描述：
 * MamSubService
 */
public interface MamSubService {

    boolean loginExistsInMam(Long mamLogin) throws ServiceException;

}
