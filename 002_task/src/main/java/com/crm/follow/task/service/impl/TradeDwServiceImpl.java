/*
 * Serves deposit and withdrawal queries through a single mapper. Most methods pass the mapper's
 * result straight through. Three reshape it: one keys views by login, one builds a running net
 * deposit per login, and one turns per-login sums into DTOs with a computed net deposit.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.TradeDwMapper;
import com.crm.follow.task.service.TradeDwService;
import com.crm.rely.backend.core.dto.ib.trade.TradeDwDto;
import com.crm.rely.backend.core.entity.ib.trade.TradeDwSumEntity;
import com.crm.rely.backend.core.pojo.view.TradeDwSumView;
import com.crm.rely.backend.core.pojo.view.TradeDwView;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TradeDwServiceImpl implements TradeDwService {

    @Autowired
    private TradeDwMapper tradeDwMapper;

    @Override
    public TradeDwSumView sumByLoginAndTimeBt(TradeDwSumEntity entity) throws Exception {
        return tradeDwMapper.sumByLoginAndDateBt(entity);
    }

    @Override
    public List<TradeDwSumView> sumByTimeGtGroupByLogin(List<Long> logins, Date date) {
        return tradeDwMapper.sumByTimeGtGroupByLogin(logins, date);
    }

    @Override
    public TradeDwSumView sumByTimeGtAndLogin(Long login, Date date) {
        return tradeDwMapper.sumByTimeGtAndLogin(login, date);
    }

    @Override
    public List<Long> findAllWithdrawalLoginsByDateBt(Date startDate, Date endDate) {
        return tradeDwMapper.getAllLoginsByDateBtAndWithdrawalGtZero(startDate, endDate);
    }

    @Override
    public Map<Long, TradeDwView> mapLoginAndMaxCloseTimeByDateBt(Date startDate, Date endDate) throws ServiceException {
        List<TradeDwView> dwViews = tradeDwMapper.findLoginAndMaxCloseTimeByDateBt(startDate, endDate);
        // An empty result gives null rather than an empty map, so callers must check for null.
        if (CollectionUtils.isEmpty(dwViews)) {
            return null;
        }
        Map<Long, TradeDwView> map = Maps.newHashMap();
        for (TradeDwView dwView : dwViews) {
            // If a login appears in more than one row, the later row overwrites the earlier one.
            map.put(dwView.getLogin(), dwView);
        }
        return map;
    }

    /**
     * 获取用户在指定时间后自第一笔入金起的累计净入金
     */
    @Override
    public Map<Long, Float> mapNewDwByLoginsAndDate(List<Long> logins, Date date) throws ServiceException {
        // The running total depends on row order, since each row adds onto whatever has built up
        // so far for its login.
        List<TradeDwView> views = tradeDwMapper.getAllByLoginsOrderByLoginAndCloseTime(logins, date);
        Map<Long, Float> map = Maps.newHashMap();
        if (!CollectionUtils.isEmpty(views)) {
            for (TradeDwView view : views) {
                // A login's total starts only at its first row with a positive deposit. Earlier
                // rows are skipped because no entry exists yet. Logins with no positive deposit
                // never appear in the map.
                if (map.get(view.getLogin()) == null) {
                    if (view.getDeposit() > 0) {
                        map.put(view.getLogin(), view.getDeposit());
                    }
                    continue;
                }
                // Every later row adds its deposit and subtracts its withdrawal. For example, rows
                // (deposit 0, withdrawal 50), (100, 0) and (20, 30) give a skipped first row, then
                // 100, then 100 + 20 - 30 = 90.
                map.put(view.getLogin(), map.get(view.getLogin()) + view.getDeposit() - view.getWithdrawal());
            }
        }
        return map;
    }

    /**
     * 统计出入金记录
     */
    @Override
    public List<TradeDwDto> sumDepositByLoginsAndDateBt(List<Long> logins, Date startDate, Date endDate) throws ServiceException {
        List<TradeDwView> dwViews = tradeDwMapper.sumDepositByLoginsAndDateBt(logins, startDate, endDate);
        List<TradeDwDto> dwDtos = Lists.newArrayList();
        for (TradeDwView dwView : dwViews) {
            TradeDwDto dwDto = new TradeDwDto();
            dwDto.setLogin(dwView.getLogin());
            dwDto.setDeposit(dwView.getDeposit());
            dwDto.setWithdrawal(dwView.getWithdrawal());
            // The net deposit is worked out here, not read from the view. For example, a deposit
            // of 500 and a withdrawal of 120 give 380.
            dwDto.setNetDeposit(dwView.getDeposit() - dwView.getWithdrawal());
            dwDtos.add(dwDto);
        }
        return dwDtos;
    }
}
