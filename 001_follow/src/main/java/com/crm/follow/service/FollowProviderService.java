package com.crm.follow.service;

import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.exception.ServiceException;

public interface FollowProviderService {

    /**
     * It returns a boxed Integer, so unboxing a null result throws NullPointerException.
     */
    Integer addFollowProviderToThird(FollowDealTable data) throws ServiceException;
}
