/*
 * Declares deal-score results: computing them for a period and target date, and reading a login's
 * current daily ranking.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;

public interface FollowDealScoreResultService {

    void calcResultByPeriodIdAndDate(Long periodId, Date targetDate) throws ServiceException;

    Integer getLoginCurrentDailyRanking(Long login) throws ServiceException;

}
