/*
 * Declares deposit and withdrawal aggregation queries keyed by login. They are bounded either by a
 * single start time or by a start and end date. Results come back as sum views, Long login lists,
 * per-login maps or DTO lists, depending on the method.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.ib.trade.TradeDwDto;
import com.crm.rely.backend.core.entity.ib.trade.TradeDwSumEntity;
import com.crm.rely.backend.core.pojo.view.TradeDwSumView;
import com.crm.rely.backend.core.pojo.view.TradeDwView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface TradeDwService {

    TradeDwSumView sumByLoginAndTimeBt(TradeDwSumEntity entity) throws Exception;

    List<TradeDwSumView> sumByTimeGtGroupByLogin(List<Long> logins, Date tradeTime);

    TradeDwSumView sumByTimeGtAndLogin(Long login, Date date);

    List<Long> findAllWithdrawalLoginsByDateBt(Date startDate, Date endDate);

    /**
     * Returns one TradeDwView per Long key for the date range, rather than a list that could hold
     * several per key.
     */
    Map<Long, TradeDwView> mapLoginAndMaxCloseTimeByDateBt(Date startDate, Date endDate) throws ServiceException;

    /**
     * Values are plain Float amounts per Long key, not view objects, so callers get float
     * precision only.
     */
    Map<Long, Float> mapNewDwByLoginsAndDate(List<Long> accountLogins, Date startTime) throws ServiceException;

    List<TradeDwDto> sumDepositByLoginsAndDateBt(List<Long> accountLogins, Date startDate, Date endDate) throws ServiceException;
}
