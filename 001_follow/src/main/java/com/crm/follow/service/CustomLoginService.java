package com.crm.follow.service;

import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.exception.ServiceException;

public interface CustomLoginService {

    /**
     * Throws info_not_found when no custom_login row has the login.
     */
    CustomLoginTable existLoginAndCustomId(Long login) throws ServiceException;

    /**
     * Throws info_not_found when no custom_login row has the login, not_permit when it belongs to
     * another customer.
     */
    CustomLoginTable existLoginAndCustomId(Long login, Long customId) throws ServiceException;
}
