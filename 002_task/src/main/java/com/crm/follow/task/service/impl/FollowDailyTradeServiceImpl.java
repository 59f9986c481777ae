/*
 * Builds one summary row per account, instrument type and deal login from the previous day's
 * closed MT4 and MT5 trades, and replaces that day's rows in the daily table. calc runs initDate
 * first, because startDate and endDate are instance fields that every later step reads.
 * findTrades, mapTrades and analysisTrades then fetch, group and aggregate the trades.
 * batchSaveTrades is called through the lazily injected self reference so that its delete and
 * inserts run in one transaction.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowDailyMapper;
import com.crm.follow.task.dao.mapper.FollowDataSourceMapper;
import com.crm.follow.task.dao.mapper.FollowDealMapper;
import com.crm.follow.task.dao.mapper.FollowOrderTotalMapper;
import com.crm.follow.task.service.DailyConfigService;
import com.crm.follow.task.service.FollowDailyService;
import com.crm.follow.task.service.FollowDealService;
import com.crm.follow.task.service.FollowEquityRecordService;
import com.crm.follow.task.util.ListSplitUtil;
import com.crm.rely.backend.core.entity.follow.daily.FollowDailyAccountEntity;
import com.crm.rely.backend.core.pojo.table.FollowDailyTable;
import com.crm.rely.backend.core.pojo.view.FollowDailyHistoryTradeView;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 分析历史订单
 */
@Service("followDailyTradeService")
public class FollowDailyTradeServiceImpl implements FollowDailyService {
    private final Logger logger = LoggerFactory.getLogger(FollowDailyTradeServiceImpl.class);
    /**
     * Start of the query window; also the date written on each row and the date whose old rows are
     * deleted.
     */
    private Date startDate;
    private Date endDate;

    @Autowired
    private FollowDailyMapper followDailyMapper;
    @Autowired
    private FollowOrderTotalMapper followOrderTotalMapper;
    @Autowired
    private DailyConfigService dailyConfigService;
    @Autowired
    private FollowDataSourceMapper followDataSourceMapper;
    @Autowired
    private FollowDealMapper followDealMapper;
    @Autowired
    private FollowEquityRecordService followEquityRecordService;
    @Autowired
    private FollowDealService followDealService;
    @Autowired
    @Lazy
    private FollowDailyTradeServiceImpl followDailyTradeService;

    @Override
    public Integer calc() {
        try {
            initDate();
            List<FollowDailyTable> dailyTables = analysisTrades();
            followDailyTradeService.batchSaveTrades(dailyTables);
            return 200;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            return 400;
        }
    }

    /**
     * 持久化到数据库
     */
    @Transactional(rollbackFor = Exception.class)
    public void batchSaveTrades(List<FollowDailyTable> dailyTables) throws Exception {
        // With no trades the method returns before the delete, so rows already stored for
        // startDate are kept.
        if (CollectionUtils.isEmpty(dailyTables)) {
            return;
        }
        // Deleting first lets a rerun for the same day replace rows instead of duplicating them; a
        // failed batch rolls back this delete too.
        followDailyMapper.deleteByDate(startDate);

        // 分批 200 条保存
        List<List<FollowDailyTable>> lists = ListSplitUtil.split(dailyTables, 200);
        for (List<FollowDailyTable> list : lists) {
            followDailyMapper.batchSave(list);
        }
    }


    /**
     * endDate is today's date from DateUtil.getPureDate and startDate is one calendar day earlier,
     * so the window covers the previous day.
     */
    private void initDate() throws Exception {
        this.endDate = DateUtil.getPureDate(new Date());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.endDate);
        calendar.add(Calendar.DATE, -1);

        this.startDate = calendar.getTime();
    }

    /**
     * 1. 按标的物、账户信息分组
     * 2. 分析分组列表，汇总交易信息
     */
    private List<FollowDailyTable> analysisTrades() throws Exception {
        List<FollowDailyTable> dailyTables = Lists.newArrayList();

        Map<String, List<FollowDailyHistoryTradeView>> tradeMap = mapTrades();

        Iterator<String> iterator = tradeMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            List<FollowDailyHistoryTradeView> tradeViews = tradeMap.get(key);
            // mapTrades creates a list only when it adds a trade to it, so this skip is only a
            // guard.
            if (CollectionUtils.isEmpty(tradeViews)) {
                continue;
            }
            // The row is added before it is filled, so every non-empty group yields exactly one
            // row.
            FollowDailyTable table = FollowDailyTable.getInstance();
            dailyTables.add(table);


            table.setDate(this.startDate);

            // Extremes start at zero, so maxWin can only take a positive profit and maxLoss only a
            // negative one.
            Float maxWin = 0f;
            Float maxWinVolume = 0f;
            Long maxWinTime = 0L;
            Float maxLoss = 0f;
            Float maxLossVolume = 0f;
            Long maxLossTime = 0L;
            Float maxVolume = 0f;

            for (FollowDailyHistoryTradeView tradeView : tradeViews) {
                // Identity fields come from the group's first trade; every trade in a group shares
                // login, symbol type and deal login through the map key. Equity bounds are looked
                // up once per group, so an account with several groups is looked up once for each.
                if (table.getLogin() == null || table.getLogin() == 0) {
                    table.setLogin(tradeView.getLogin());
                    table.setDealLogin(tradeView.getDealLogin());
                    table.setAgentId(tradeView.getAgentId());
                    table.setSalesId(tradeView.getSalesId());
                    table.setSymbolType(tradeView.getSymbolType());
                    table.setCustomId(tradeView.getCustomId());
                    table.setCId(tradeView.getCId());

                    FollowDailyAccountEntity dailyAccountEntity = this.followEquityRecordService.findByDate(this.startDate, table.getLogin());
                    if (dailyAccountEntity != null) {
                        table.setMinBalance(dailyAccountEntity.getMinBalance());
                        table.setMaxBalance(dailyAccountEntity.getMaxBalance());
                        table.setMinEquity(dailyAccountEntity.getMinEquity());
                        table.setMaxEquity(dailyAccountEntity.getMaxEquity());
                    }

                }
                table.setProfit(table.getProfit() + tradeView.getProfit());
                table.setVolume(table.getVolume() + tradeView.getVolume());
                table.setOrderAmount(table.getOrderAmount() + 1);
                // A zero-profit trade counts as a win in the win amount, win volume and win order
                // count.
                if (tradeView.getProfit() < 0f) {
                    table.setLoss(table.getLoss() + tradeView.getProfit());
                    table.setLossVolume(table.getLossVolume() + tradeView.getVolume());
                    table.setLossOrderAmount(table.getLossOrderAmount() + 1);
                } else {
                    table.setWin(table.getWin() + tradeView.getProfit());
                    table.setWinVolume(table.getWinVolume() + tradeView.getVolume());
                    table.setWinOrderAmount(table.getWinOrderAmount() + 1);
                }

                // Strict comparisons keep the first trade on ties. Hold time is close minus open
                // in milliseconds. Example: profits 5, -3, 8 give maxWin 8 and maxLoss -3, each
                // with that trade's volume and duration.
                if (maxWin < tradeView.getProfit()) {
                    maxWin = tradeView.getProfit();
                    maxWinVolume = tradeView.getVolume();
                    maxWinTime = tradeView.getCloseTime().getTime() - tradeView.getOpenTime().getTime();
                }

                if (maxLoss > tradeView.getProfit()) {
                    maxLoss = tradeView.getProfit();
                    maxLossVolume = tradeView.getVolume();
                    maxLossTime = tradeView.getCloseTime().getTime() - tradeView.getOpenTime().getTime();
                }

                if (maxVolume < tradeView.getVolume()) {
                    maxVolume = tradeView.getVolume();
                }
            }
            // A group with no positive trade leaves the row's max-win fields as getInstance
            // created them; max-loss is handled the same way below.
            if (maxWin > 0f) {
                table.setMaxWin(maxWin);
                table.setMaxWinVolume(maxWinVolume);
                table.setMaxWinTime(maxWinTime);
            }
            if (maxLoss < 0f) {
                table.setMaxLoss(maxLoss);
                table.setMaxLossVolume(maxLossVolume);
                table.setMaxLossTime(maxLossTime);
            }

            // Always set, and it stays 0 when no trade has a volume above 0.
            table.setMaxVolume(maxVolume);
        }
        return dailyTables;
    }

    /**
     * 根据账户、标的物分组
     */
    private Map<String, List<FollowDailyHistoryTradeView>> mapTrades() throws Exception {
        List<FollowDailyHistoryTradeView> tradeViews = findTrades();
        Map<String, List<FollowDailyHistoryTradeView>> map = Maps.newHashMap();
        for (FollowDailyHistoryTradeView tradeView : tradeViews) {
            String mapKey = genTradeMapKey(tradeView);
            // Trades without a positive login and symbol type get a null key, so they are left out
            // of every total.
            if (StringUtils.isEmpty(mapKey)) {
                continue;
            }

            List<FollowDailyHistoryTradeView> groupViews = map.get(mapKey);
            if (groupViews == null) {
                groupViews = Lists.newArrayList();
                map.put(mapKey, groupViews);
            }
            groupViews.add(tradeView);
        }
        return map;
    }

    /**
     * 查询周期内历史订单
     */
    private List<FollowDailyHistoryTradeView> findTrades() throws Exception {
        // MT4 trades are added before MT5 trades; that order carries into each group and decides
        // which trade wins a tie for an extreme.
        List<FollowDailyHistoryTradeView> views = Lists.newArrayList();

        // The same startDate to endDate window is passed for both sources.
        List<FollowDailyHistoryTradeView> mt4Trades = this.followDataSourceMapper.findTrades("MT4", this.startDate, this.endDate);
        if (!CollectionUtils.isEmpty(mt4Trades)) {
            views.addAll(mt4Trades);
        }

        List<FollowDailyHistoryTradeView> mt5Trades = this.followDataSourceMapper.findTrades("MT5", this.startDate, this.endDate);
        if (!CollectionUtils.isEmpty(mt5Trades)) {
            views.addAll(mt5Trades);
        }

        return views;
    }

    /**
     * 根据账户、标的物生成key
     */
    private String genTradeMapKey(FollowDailyHistoryTradeView tradeView) throws Exception {

        // A null login or symbol type becomes 0 and the key is rejected. A null deal login becomes
        // -1, so such trades get their own group; e.g. login 1001, symbolType 2 and no deal login
        // give "1001_2_-1".
        Long login = tradeView.getLogin() == null ? 0L : tradeView.getLogin();
        Integer symbolType = tradeView.getSymbolType() == null ? 0 : tradeView.getSymbolType();
        Long dealLogin = tradeView.getDealLogin() == null ? -1L : tradeView.getDealLogin();
        if (login > 0 && symbolType > 0) {
            return String.format("%d_%d_%d", login, symbolType, dealLogin);
        } else {
            return null;
        }

    }
}
