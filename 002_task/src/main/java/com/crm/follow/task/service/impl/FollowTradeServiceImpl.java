/*
 * Reads follow trade data through two mappers. It returns closed deal orders after a date and
 * groups unsettled trades by subscription. It also counts closed trades and open positions for a
 * login, summed across the "MT4" and "MT5" sources.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowDataSourceMapper;
import com.crm.follow.task.dao.mapper.FollowDealOrderMapper;
import com.crm.follow.task.service.FollowTradeService;
import com.crm.rely.backend.core.pojo.view.FollowTradeView;
import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class FollowTradeServiceImpl implements FollowTradeService {

    @Autowired
    private FollowDealOrderMapper followDealOrderMapper;


    @Autowired
    private FollowDataSourceMapper followDataSourceMapper;

    @Override
    public List<FollowTradeView> findValidInfo(Date date) {
        return followDealOrderMapper.findByDealCloseTimeGt(date);
    }

    @Override
    public Map<Long, List<FollowTradeView>> findUnClearInfoMap(Date date) throws Exception {
        List<FollowTradeView> views = followDealOrderMapper.findUnClearInfo(date);
        if (CollectionUtils.isEmpty(views)) {
            // When no rows are found the method returns null, not an empty map, so callers must
            // check for null.
            return null;
        }
        // The date is parsed in the JVM default time zone, so the result is 0 ms only under UTC.
        // Under UTC+8 it is -28,800,000.
        long openStamp = new SimpleDateFormat("yyyy-MM-dd").parse("1970-01-01").getTime();

        Map<Long, Boolean> validMap = Maps.newHashMap();
        Map<Long, List<FollowTradeView>> map = Maps.newHashMap();
        for (FollowTradeView view : views) {
            // A close time at or before that instant marks the whole subscription as excluded.
            // Example: rows A (normal), B (at the cutoff) and C (normal) for subscription 7 go as
            // follows: A is added, B removes the list, C is skipped, so 7 is absent from the
            // result.
            if (view.getFollowCloseTime().getTime() <= openStamp) {
                validMap.put(view.getSubscribeId(), false);
                if (map.get(view.getSubscribeId()) != null) {
                    map.remove(view.getSubscribeId());
                }
            }
            // Once a subscription is marked excluded, all its later rows are skipped, so the map
            // holds only subscriptions with no row at or before the cutoff.
            if (validMap.get(view.getSubscribeId()) != null && !validMap.get(view.getSubscribeId())) {
                continue;
            }
            List<FollowTradeView> list;
            if ((list = map.get(view.getSubscribeId())) == null) {
                list = Lists.newArrayList();
                map.put(view.getSubscribeId(), list);
            }
            list.add(view);
        }
        // Also returns null when every subscription was excluded.
        return map.isEmpty() ? null : map;
    }

    @Override
    public Integer countClosedByLoginAndTime(Long login, Date time) {
        // Closed-trade counts from the two sources are added, with a null count treated as 0.
        // Example: 3 and null give 3.
        Integer count = 0;
        Integer trades = followDataSourceMapper.countClosedByLoginAndTime("MT4", login, time);
        if (trades == null) {
            trades = 0;
        }
        count += trades;
        trades = followDataSourceMapper.countClosedByLoginAndTime("MT5", login, time);
        if (trades == null) {
            trades = 0;
        }
        count += trades;
        return count;
    }

    @Override
    public Integer countPositionByLoginAndTime(Long login, Date time) {
        // Same summing for open positions: a null count from either source adds nothing.
        Integer count = 0;
        Integer trades = followDataSourceMapper.countPositionByLoginAndTime("MT4", login, time);
        if (trades == null) {
            trades = 0;
        }
        count += trades;
        trades = followDataSourceMapper.countPositionByLoginAndTime("MT5", login, time);
        if (trades == null) {
            trades = 0;
        }
        count += trades;
        return count;
    }
}
