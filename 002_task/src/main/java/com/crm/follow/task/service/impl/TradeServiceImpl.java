/*
 * Answers trade questions for a set of logins by running the same mapper query twice, once with
 * "MT4" and once with "MT5", then combining the two results. Position and closed-trade checks, and
 * plain volume sums, append the second platform's rows after the first's. Race volume instead sums
 * per login, counting only trades held at least a given interval.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.TradeHistoryMapper;
import com.crm.follow.task.dao.mapper.TradePositionMapper;
import com.crm.follow.task.service.TradeService;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistoryDto;
import com.crm.rely.backend.core.pojo.view.TradeHistoryView;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TradeServiceImpl implements TradeService {

    @Autowired
    private TradeHistoryMapper tradeHistoryMapper;
    @Autowired
    private TradePositionMapper tradePositionMapper;

    @Override
    public List<Long> validatePositionLogins(List<Long> logins) throws ServiceException {
        List<Long> exists = Lists.newArrayList();
        // Results are appended, not deduplicated, so a login found on both platforms is returned
        // twice.
        List<Long> list = tradePositionMapper.validatePositionLogins(logins, "MT4");
        if (!CollectionUtils.isEmpty(list)) {
            exists.addAll(list);
        }
        // A null or empty result from either query adds nothing, so the other platform's logins
        // are still returned.
        list = tradePositionMapper.validatePositionLogins(logins, "MT5");
        if (!CollectionUtils.isEmpty(list)) {
            exists.addAll(list);
        }
        return exists;
    }

    @Override
    public List<Long> validateClosedLoginsAfterDate(List<Long> logins, Date date) throws ServiceException {
        List<Long> exists = Lists.newArrayList();
        // Same two-platform pattern as the position check, limited to trades closed after the
        // given date.
        List<Long> list = tradeHistoryMapper.validateClosedLogins(logins, date, "MT4");
        if (!CollectionUtils.isEmpty(list)) {
            exists.addAll(list);
        }
        list = tradeHistoryMapper.validateClosedLogins(logins, date, "MT5");
        if (!CollectionUtils.isEmpty(list)) {
            exists.addAll(list);
        }
        return exists;
    }

    /**
     * 统计交易手数
     */
    @Override
    public List<TradeHistoryDto> sumVolumeByLoginsAndDateBt(List<Long> logins, Date startDate, Date endDate) throws ServiceException {
        // Only the start date is formatted, so a range that crosses months still passes the start
        // month as yyyyMM.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        String ym = sdf.format(startDate);
        List<TradeHistoryView> views = Lists.newArrayList();
        // Rows are not merged across platforms, so a login that traded on both yields two DTOs
        // here.
        List<TradeHistoryView> tradeHistoryViews = tradeHistoryMapper.sumVolumeByLoginAndDateBt(logins, startDate, endDate, ym, "MT4");
        if (!CollectionUtils.isEmpty(tradeHistoryViews)) {
            views.addAll(tradeHistoryViews);
        }
        tradeHistoryViews = tradeHistoryMapper.sumVolumeByLoginAndDateBt(logins, startDate, endDate, ym, "MT5");
        if (!CollectionUtils.isEmpty(tradeHistoryViews)) {
            views.addAll(tradeHistoryViews);
        }
        List<TradeHistoryDto> dtos = Lists.newArrayList();
        for (TradeHistoryView view : views) {
            TradeHistoryDto dto = new TradeHistoryDto();
            // Spring copies the properties whose names and types match between the view and the
            // DTO.
            BeanUtils.copyProperties(view, dto);
            dtos.add(dto);
        }
        return dtos;
    }

    /**
     * 统计比赛交易手数
     */
    @Override
    public List<TradeHistoryDto> sumRaceVolumeByLoginsAndDateBt(List<Long> logins, Date startDate, Date endDate, Long interval) throws ServiceException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        String ym = sdf.format(startDate);
        // Merging by login gives one DTO per login, with both platforms summed.
        Map<Long, Float> map = Maps.newHashMap();
        List<TradeHistoryView> tradeHistoryViews = tradeHistoryMapper.findByLoginAndDateBt(logins, startDate, endDate, ym, "MT4");
        sumRaceVolume(map, tradeHistoryViews, interval);
        tradeHistoryViews = tradeHistoryMapper.findByLoginAndDateBt(logins, startDate, endDate, ym, "MT5");
        sumRaceVolume(map, tradeHistoryViews, interval);
        List<TradeHistoryDto> dtos = Lists.newArrayList();
        // HashMap iteration order is unspecified, so the DTOs are in no particular login order.
        map.forEach((login, volume) -> {
            TradeHistoryDto dto = new TradeHistoryDto();
            dto.setLogin(login);
            dto.setVolume(volume);
            dtos.add(dto);
        });
        return dtos;
    }

    private void sumRaceVolume(Map<Long, Float> map, List<TradeHistoryView> tradeHistoryViews, Long interval) throws ServiceException {
        if (CollectionUtils.isEmpty(tradeHistoryViews)) {
            return;
        }
        for (TradeHistoryView view : tradeHistoryViews) {
            // A trade with no close time is still open, so its holding time runs up to the current
            // moment.
            long closeTime = view.getCloseTime() == null ?
                    new Date().getTime() : view.getCloseTime().getTime();
            // Durations are in milliseconds, and a trade counts only when it was held at least
            // interval. For example, an interval of 60000 excludes a trade closed 30000 ms after
            // it opened.
            if (closeTime - view.getOpenTime().getTime() >= interval) {
                // merge adds volumes for a login seen before. For example, 1.5 and then 0.5 give
                // 2.0, whichever platform each came from.
                map.merge(view.getLogin(), view.getVolume(), Float::sum);
            }
        }
    }
}
