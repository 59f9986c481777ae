/*
 * Declares deal-score periods: finding the valid period of a type for a given time, and creating
 * and returning a new one for a time and type.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.pojo.table.FollowDealScorePeriodTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;

public interface FollowDealScorePeriodService {

    FollowDealScorePeriodTable findValidDataByTimeAndPeriodType(Date time, Integer periodType) throws ServiceException;

    FollowDealScorePeriodTable createAndReturnNewPeriod(Date time, Integer periodType) throws ServiceException;

}
