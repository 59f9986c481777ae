/*
 * Declares one call that takes a deal table row and returns an Integer, throwing ServiceException.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.exception.ServiceException;

public interface FollowProviderService {

    Integer addFollowProviderToThird(FollowDealTable data) throws ServiceException;
}
