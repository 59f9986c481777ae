/*
 * Declares checks and volume sums over trade history for lists of logins. The two validate methods
 * take a Long login list and return a Long list, one of them also bounded by a time. The two sum
 * methods return TradeHistoryDto lists for a start and end date.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.ib.trade.TradeHistoryDto;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;

public interface TradeService {

    List<Long> validatePositionLogins(List<Long> logins) throws ServiceException;

    List<Long> validateClosedLoginsAfterDate(List<Long> logins, Date time) throws ServiceException;

    List<TradeHistoryDto> sumVolumeByLoginsAndDateBt(List<Long> loginList, Date startDate, Date endDate) throws ServiceException;

    /**
     * Like sumVolumeByLoginsAndDateBt, but counts only trades held at least interval milliseconds.
     */
    List<TradeHistoryDto> sumRaceVolumeByLoginsAndDateBt(List<Long> loginList, Date startDate, Date endDate, Long interval) throws ServiceException;
}
