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

    /**
     * Overloaded: this list form returns a list, the single Long form returns one view.
     */
    List<TradeDwSumView> sumByTimeGtGroupByLogin(List<Long> logins, Date tradeTime);

    TradeDwSumView sumByTimeGtGroupByLogin(Long login, Date date);

    List<Long> findAllWithdrawalLoginsByDateBt(Date startTime, Date now);

    /**
     * Result is keyed by Long login, one TradeDwView per key.
     */
    Map<Long, TradeDwView> mapLoginAndMaxCloseTimeByDateBt(Date startTime, Date now) throws ServiceException;

    /**
     * Values are Float, which holds about seven significant digits, so large amounts lose
     * precision.
     */
    Map<Long, Float> mapNewDwByLoginsAndDate(List<Long> accountLogins, Date startTime) throws ServiceException;

    List<TradeDwDto> sumDepositByLoginsAndDateBt(List<Long> accountLogins, Date startTime, Date now) throws ServiceException;
}
