/*
 * Registers a Spring service bean for FollowPanelService that receives three mappers by field
 * injection: order totals, symbol totals and daily data, resolved by type when the bean is
 * created.
 */
package com.crm.follow.service.impl;

import com.crm.follow.dao.mapper.FollowDailyMapper;
import com.crm.follow.dao.mapper.FollowOrderTotalMapper;
import com.crm.follow.dao.mapper.FollowSymbolTotalMapper;
import com.crm.follow.service.FollowPanelService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FollowPanelServiceImpl implements FollowPanelService {
    @Autowired
    private FollowOrderTotalMapper followOrderTotalMapper;
    @Autowired
    private FollowSymbolTotalMapper followSymbolTotalMapper;
    @Autowired
    private FollowDailyMapper followDailyMapper;
}
