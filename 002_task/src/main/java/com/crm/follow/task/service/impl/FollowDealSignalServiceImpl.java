/*
 * Keeps trading statistics for follow-deal signal accounts: one cumulative summary row per signal
 * login and one daily row per login and date. init and add create both rows, starting from the
 * account's equity at that time. calcByDate reads the day before the given date. It loads closed
 * trades, open positions, deposits, withdrawals and credit, subscriptions and follower orders,
 * builds each daily row and adds it into the summary. saveHwmByDate keeps each account's lowest
 * and highest equity under a per-day Redis key. calcByDate reads that key and the daily rows for
 * the previous day to carry the high-water mark and drawdown forward. Amounts of cent-group
 * accounts are divided by 100 when loaded.
 */
package com.crm.follow.task.service.impl;

import com.alibaba.fastjson.JSON;
import com.crm.follow.task.dao.mapper.FollowDealSignalDailyMapper;
import com.crm.follow.task.dao.mapper.FollowDealSignalMapper;
import com.crm.follow.task.service.FollowDealService;
import com.crm.follow.task.service.FollowDealSignalService;
import com.crm.rely.backend.core.entity.follow.signal.FollowDealSignalAddEntity;
import com.crm.rely.backend.core.entity.follow.signal.FollowDealSignalSymbolSummaryEntity;
import com.crm.rely.backend.core.entity.follow.signal.FollowSignalHwmEntity;
import com.crm.rely.backend.core.enums.CustomGroupType;
import com.crm.rely.backend.core.pojo.table.FollowDealSignalDailyTable;
import com.crm.rely.backend.core.pojo.table.FollowDealSignalTable;
import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;
import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.core.pojo.table.FollowOrderRecordTable;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;
import com.crm.rely.backend.core.pojo.table.TradeHistoryTable;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.core.pojo.view.FollowDealSignalTradeView;
import com.crm.rely.backend.core.pojo.view.FollowOrderRecordSignalView;
import com.crm.rely.backend.core.pojo.view.TradePositionView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.ListSplitUtil;
import com.crm.rely.backend.util.SafeDivideUtil;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class FollowDealSignalServiceImpl implements FollowDealSignalService {

    private final Logger logger = LoggerFactory.getLogger(FollowDealSignalServiceImpl.class);

    /**
     * Length of the rolling activity window: activityLine holds at most this many daily active
     * flags, and activity is their mean.
     */
    private final int ACTIVE_SIZE = 30;

    /**
     * Holds the per-day min/max equity lists that saveHwmByDate writes and mapEquityInfoByDate
     * reads.
     */
    @Autowired
    private RedisService redisService;

    @Autowired
    private FollowDealService followDealService;

    /**
     * Summary rows, plus the account, trade, position, deposit, subscription and follower-order
     * queries.
     */
    @Autowired
    private FollowDealSignalMapper followDealSignalMapper;
    /**
     * Daily rows, one per login and date.
     */
    @Autowired
    private FollowDealSignalDailyMapper followDealSignalDailyMapper;

    /**
     * Seeds a signal for every follow-deal row the mapper returns, and a null result counts as
     * none. All entities share one time, so they all land on the same day. add skips any login
     * that already has a daily row for that day. Any failure is logged and rethrown as
     * ServiceException, so the transaction rolls back.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void init() throws ServiceException {
        try {
            List<FollowDealTable> tables = Optional.ofNullable(followDealSignalMapper.getAllFollowDealInfo())
                    .orElse(new ArrayList<>());
            Date now = new Date();
            for (FollowDealTable followDealTable : tables) {
                FollowDealSignalAddEntity entity = new FollowDealSignalAddEntity();
                entity.setLogin(followDealTable.getDealLogin());
                entity.setPlatform(followDealTable.getDealPlatform());
                entity.setAddTime(now);
                add(entity);
            }
        } catch (Exception e) {
            logger.error("init error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Creates the summary row and the first daily row for one login, both from its current equity.
     * The method is synchronized, so calls on this bean run one at a time.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public synchronized void add(FollowDealSignalAddEntity entity) throws ServiceException {
        try {
            // The daily row is the guard: if one already exists for this login and day, the call
            // returns without writing, so running init twice on the same day adds nothing.
            Date date = DateUtil.getPureDate(entity.getAddTime());
            Integer existsCount = Optional.ofNullable(followDealSignalDailyMapper.countByDateAndLogin(date, entity.getLogin())).orElse(0);
            if (existsCount > 0) {
                return;
            }

            // No account gives a start equity of 0. Cent-group equity is divided by 100, so 150000
            // becomes 1500.0.
            AccountInfoView view = followDealSignalMapper.getEquityByLoginAndPlatform(entity.getLogin(), entity.getPlatform());
            double equity;
            if (view == null) {
                equity = 0.0;
            } else {
                equity = CustomGroupType.CENT.getCode().equals(view.getGroupType()) ? view.getEquity() / 100f : view.getEquity();
            }

            FollowDealSignalTable table = FollowDealSignalTable.getInstance();

            // Fields with matching names are copied from the entity. createTime is then cut to the
            // day, because calcByDate divides trades by the days between it and the run date.
            // activityLine starts empty, so the first calc run leaves a single flag.
            BeanUtils.copyProperties(entity, table);
            table.setCreateTime(DateUtil.getPureDate(entity.getAddTime()));
            table.setActivityLine("");
            table.setStartEquity(equity);
            followDealSignalMapper.batchSave(Collections.singletonList(table));

            // This row sets hwm to the start equity. A calcByDate run on the following day reads
            // it as yesterday's row and builds its hwm from it.
            FollowDealSignalDailyTable dailyTable = FollowDealSignalDailyTable.getInstance();
            dailyTable.setLogin(entity.getLogin());
            dailyTable.setHwm(equity);
            dailyTable.setEquity(equity);
            dailyTable.setDate(date);
            dailyTable.setAddTime(entity.getAddTime());
            followDealSignalDailyMapper.batchSave(Collections.singletonList(dailyTable));
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Deletes only the summary row whose id is the login and calls nothing on the daily mapper.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByLogin(Long login) throws ServiceException {
        try {
            followDealSignalMapper.deleteById(login);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Runs calcByDate for today cut to midnight, which covers the previous day.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calc() throws ServiceException {
        try {
            calcByDate(DateUtil.getPureDate(new Date()));
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Builds one daily row per signal that still has an account and adds it into that signal's
     * summary row. The daily rows are inserted and the summary rows updated only after every
     * signal is processed. Any exception in the loop ends the whole run as a ServiceException,
     * with nothing written.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcByDate(Date date) throws ServiceException {
        try {
            Date endDate = DateUtil.getPureDate(date);
            // A run on day D reads from the start of D-1 to the start of D, and D-1 is also the
            // "yesterday" for drawdown.
            Date startDate = DateUtil.addDate(endDate, -1);

            // Accounts are loaded first because mapAllSignals drops every summary row without an
            // account. That lets the equity lookup below call accounts.get without a null check.
            Map<Long, AccountInfoView> accounts = mapAllAccount();

            Map<Long, FollowDealSignalTable> signals = mapAllSignals(accounts);
            Map<Long, List<FollowDealSignalTradeView>> signalTrades = mapAllTradeHistory(startDate, endDate);
            Map<Long, List<TradePositionView>> positions = mapAllPosition();
            Map<Long, List<TradeDwTable>> signalDws = mapAllDw(startDate, endDate);
            Map<Long, List<FollowDealSubscribeTable>> subscribes = mapSubscribe();
            Map<Long, List<FollowOrderRecordSignalView>> followOrders = mapFollowOrders(startDate, endDate);

            // The daily rows and the Redis min/max saved for startDate feed computeDdRate. A login
            // missing from either falls back as described there.
            Map<Long, FollowDealSignalDailyTable> yesterdayDailyMap = mapFollowDealSignalDailyByDate(startDate);
            Map<Long, FollowSignalHwmEntity> yesterdayEquityMap = mapEquityInfoByDate(startDate);

            // New daily rows are collected here per login. The summary rows are changed in place
            // inside signals. Both are written after the loop.
            Map<Long, FollowDealSignalDailyTable> dailyTableMap = Maps.newHashMap();

            signals.forEach((login, table) -> {
                FollowDealSignalDailyTable dailyTable = FollowDealSignalDailyTable.getInstance();
                dailyTableMap.put(login, dailyTable);
                dailyTable.setLogin(login);
                dailyTable.setDate(date);
                dailyTable.setAddTime(new Date());

                Map<String, FollowDealSignalSymbolSummaryEntity> symbolSummaryMap = Maps.newHashMap();
                // Each closed trade in the window adds to the day. A trade with profit 0 or below
                // counts as a loss, and the absolute value of its profit goes into loss. Hold time
                // is summed in milliseconds from open to close. Any trade marks the day active.
                signalTrades.getOrDefault(login, Collections.emptyList()).forEach(view -> {
                    //单日数据
                    dailyTable.setPl(dailyTable.getPl() + view.getProfit());
                    dailyTable.setHoldTime(dailyTable.getHoldTime() + (view.getCloseTime().getTime() - view.getOpenTime().getTime()));
                    dailyTable.setMaxHoldVolume(dailyTable.getMaxHoldVolume() < view.getVolume() ? view.getVolume().doubleValue() : dailyTable.getMaxHoldVolume());
                    if (view.getProfit() > 0) {
                        dailyTable.setProfit(dailyTable.getProfit() + view.getProfit());
                        dailyTable.setTradesWin(dailyTable.getTradesWin() + 1);
                    } else {
                        dailyTable.setLoss(dailyTable.getLoss() + Math.abs(view.getProfit()));
                        dailyTable.setTradesLoss(dailyTable.getTradesLoss() + 1);
                    }
                    dailyTable.setVolume(dailyTable.getVolume() + view.getVolume());
                    dailyTable.setActive(1);
                    dailyTable.setTrades(dailyTable.getTrades() + 1);
                    // A trade counts toward tradesSl when its sl value is above 0.
                    dailyTable.setTradesSl(view.getSl() > 0 ? dailyTable.getTradesSl() + 1 : dailyTable.getTradesSl());

                    // Per-symbol volume and pl for the day; the first trade in a symbol creates
                    // its entry.
                    FollowDealSignalSymbolSummaryEntity symbolSummary = symbolSummaryMap.computeIfAbsent(view.getSymbol(),
                            k -> FollowDealSignalSymbolSummaryEntity.getInstance());

                    symbolSummary.setVolume(symbolSummary.getVolume() + view.getVolume());
                    symbolSummary.setPl(symbolSummary.getPl() + view.getProfit());
                    symbolSummary.setSymbol(view.getSymbol());

                });

                // The daily row stores only that day's per-symbol figures, as a JSON array.
                dailyTable.setSymbolSummaryStr(JSON.toJSONString(new ArrayList<>(symbolSummaryMap.values())));

                //总计数据
                table.setPl(table.getPl() + dailyTable.getPl());
                table.setProfit(table.getProfit() + dailyTable.getProfit());
                table.setLoss(table.getLoss() + dailyTable.getLoss());
                table.setTradesWin(table.getTradesWin() + dailyTable.getTradesWin());
                table.setTradesLoss(table.getTradesLoss() + dailyTable.getTradesLoss());
                table.setVolume(table.getVolume() + dailyTable.getVolume());
                table.setTrades(table.getTrades() + dailyTable.getTrades());
                // Rates are recomputed from the updated totals, not averaged across days: 6 wins
                // in 8 trades gives 0.75. A total of zero trades is left to
                // SafeDivideUtil.safeDivide.
                table.setWinRate(SafeDivideUtil.safeDivide(table.getTradesWin(), table.getTrades()));
                table.setHoldTime(table.getHoldTime() + dailyTable.getHoldTime());

                // avgHoldTime is total milliseconds held per trade, and avgHoldVolume is total
                // volume per trade.
                table.setAvgHoldTime(SafeDivideUtil.safeDivide(table.getHoldTime(), table.getTrades()));
                table.setAvgHoldVolume(SafeDivideUtil.safeDivide(table.getVolume(), table.getTrades()));
                table.setMaxHoldVolume(table.getMaxHoldVolume() < dailyTable.getMaxHoldVolume() ? dailyTable.getMaxHoldVolume() : table.getMaxHoldVolume());

                // Average trades per day since creation: 40 trades over 20 days between createTime
                // and date gives 2.
                table.setAvgDailyTrades(SafeDivideUtil.safeDivide(table.getTrades(), DateUtil.getDateBetween(table.getCreateTime(), date)));
                table.setTradesSl(table.getTradesSl() + dailyTable.getTradesSl());
                table.setSlRate(SafeDivideUtil.safeDivide(table.getTradesSl(), table.getTrades()));

                // Stored per-symbol totals are merged with today's. With nothing stored, today's
                // list is used as is. Otherwise each symbol's pl and volume are added, and new
                // symbols join the list. If the stored list has the same symbol twice,
                // Collectors.toMap throws, and the whole run fails.
                List<FollowDealSignalSymbolSummaryEntity> symbolSummaryList = Optional.ofNullable(table.getSymbolSummary())
                        .map(json -> JSON.parseArray(json, FollowDealSignalSymbolSummaryEntity.class))
                        .orElse(Collections.emptyList());
                if (CollectionUtils.isEmpty(symbolSummaryList)) {
                    symbolSummaryList = new ArrayList<>(symbolSummaryMap.values());
                } else {
                    Map<String, FollowDealSignalSymbolSummaryEntity> map = symbolSummaryList.stream()
                            .collect(Collectors.toMap(FollowDealSignalSymbolSummaryEntity::getSymbol, Function.identity()));

                    symbolSummaryMap.forEach((symbol, symbolSummary) -> {
                        FollowDealSignalSymbolSummaryEntity entity = map.computeIfAbsent(symbol, k -> FollowDealSignalSymbolSummaryEntity.getInstance());
                        entity.setPl(entity.getPl() + symbolSummary.getPl());
                        entity.setVolume(entity.getVolume() + symbolSummary.getVolume());
                        entity.setSymbol(symbolSummary.getSymbol());
                    });
                    symbolSummaryList = new ArrayList<>(map.values());
                }

                table.setSymbolSummary(JSON.toJSONString(symbolSummaryList));

                // An open position also marks the day active, even with no closed trade.
                positions.getOrDefault(login, Collections.emptyList()).forEach(view -> {
                    dailyTable.setActive(1);
                });

                // Today's flag is appended to the stored comma list, then the list is cut to the
                // last 30. For example, 30 stored flags plus today make 31, so the oldest is
                // dropped. A non-numeric entry makes Integer.parseInt throw.
                List<Integer> activeList = Stream.concat(
                                Splitter.on(",")
                                        .trimResults()
                                        .omitEmptyStrings()
                                        .splitToList(table.getActivityLine()).stream()
                                        .map(Integer::parseInt),
                                Stream.of(dailyTable.getActive()))
                        .collect(Collectors.toList());
                if (activeList.size() > ACTIVE_SIZE) {
                    activeList = activeList.subList(activeList.size() - ACTIVE_SIZE, activeList.size());
                }

                table.setActivityLine(Joiner.on(",").join(activeList));
                // activity is the mean of the kept flags: flags 1,0,1,1 give 0.75.
                table.setActivity(activeList.stream().mapToInt(Integer::intValue).average().orElse(0));

                // Deposits and credits are summed as given. Withdrawals are added by absolute
                // value, so a negative withdrawal still counts as an outflow.
                signalDws.getOrDefault(login, Collections.emptyList()).forEach(view -> {
                    dailyTable.setDeposit(dailyTable.getDeposit() + view.getDeposit());
                    dailyTable.setWithdraw(dailyTable.getWithdraw() + Math.abs(view.getWithdrawal()));
                    dailyTable.setCredit(dailyTable.getCredit() + view.getCredit());
                });

                // equity is live equity minus the day's flows: current 1100, deposit 200, withdraw
                // 50 and credit 0 give 950.
                dailyTable.setCurrentEquity(accounts.get(dailyTable.getLogin()).getEquity().doubleValue());
                dailyTable.setEquity(dailyTable.getCurrentEquity() - dailyTable.getDeposit() + dailyTable.getWithdraw() - dailyTable.getCredit());

                // The summary keeps the latest equity but cumulative deposit, withdraw and credit,
                // which plRate below relies on.
                table.setCurrentEquity(dailyTable.getCurrentEquity());
                table.setDeposit(table.getDeposit() + dailyTable.getDeposit());
                table.setWithdraw(table.getWithdraw() + dailyTable.getWithdraw());
                table.setCredit(table.getCredit() + dailyTable.getCredit());

                // computeDdRate already takes the larger of today's rate and yesterday's, so the
                // summary just copies the daily value.
                dailyTable.setMaxDdRate(computeDdRate(dailyTable, yesterdayDailyMap.getOrDefault(login, FollowDealSignalDailyTable.getInstance()), yesterdayEquityMap.get(login)));
                table.setMaxDdRate(dailyTable.getMaxDdRate());

                // follows is the current number of subscriptions to this signal, set on the
                // summary rather than added. followsPl, by contrast, adds the window's follower
                // profit onto the running total.
                subscribes.getOrDefault(login, Collections.emptyList()).forEach(view -> {
                    dailyTable.setFollows(dailyTable.getFollows() + 1);
                });
                table.setFollows(dailyTable.getFollows());

                followOrders.getOrDefault(login, Collections.emptyList()).forEach(view -> {
                    dailyTable.setFollowsPl(dailyTable.getFollowsPl() + view.getFollowProfit().doubleValue());
                });
                table.setFollowsPl(table.getFollowsPl() + dailyTable.getFollowsPl());

                // Return on money put in. Start 1000, deposits 500, withdrawals 200, credit 0 and
                // equity 1500 give profit 1500 + 200 - 1500 = 200. Over invest 1500 that is about
                // 0.133.
                double equityProfit = table.getCurrentEquity() + table.getWithdraw() - (table.getDeposit() + table.getStartEquity()) - table.getCredit();
                double invest = table.getDeposit() + table.getStartEquity();
                table.setPlRate(SafeDivideUtil.safeDivide(equityProfit, invest));

                table.setModifyTime(new Date());
            });
            // Daily rows go through batchSave and summary rows through batchUpdate. Both write in
            // chunks and run inside this method's try block.
            batchSaveDailyTable(new ArrayList<>(dailyTableMap.values()));
            batchSaveSummaryTable(new ArrayList<>(signals.values()));

        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Inserts the daily rows chunk by chunk, as ListSplitUtil.split cuts them, after printing the
     * whole list to standard output as JSON. A failure on any chunk is logged and rethrown as
     * ServiceException.
     */
    @Transactional(rollbackFor = Exception.class)
    public void batchSaveDailyTable(List<FollowDealSignalDailyTable> dailyTables) throws ServiceException {
        try {
            List<List<FollowDealSignalDailyTable>> lists = ListSplitUtil.split(dailyTables);
            System.out.println(JSON.toJSONString(dailyTables));
            for (List<FollowDealSignalDailyTable> list : lists) {
                followDealSignalDailyMapper.batchSave(list);
            }
        } catch (Exception e) {
            logger.error("batchSaveDailyTable error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Writes the summary rows with batchUpdate, chunk by chunk. A failure on any chunk is rethrown
     * as ServiceException.
     */
    @Transactional(rollbackFor = Exception.class)
    public void batchSaveSummaryTable(List<FollowDealSignalTable> tables) throws ServiceException {
        try {
            List<List<FollowDealSignalTable>> lists = ListSplitUtil.split(tables);
            for (List<FollowDealSignalTable> list : lists) {
                followDealSignalMapper.batchUpdate(list);
            }
        } catch (Exception e) {
            logger.error("batchSaveSummaryTable error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Widens each account's lowest and highest equity under the Redis key for date, so repeated
     * calls during one day track that day's extremes. The key is a fixed prefix plus yyyyMMdd in
     * the JVM's default time zone, the same format mapEquityInfoByDate reads.
     */
    @Override
    public void saveHwmByDate(Date date) throws ServiceException {
        try {
            Map<Long, AccountInfoView> accountMap = mapAllAccount();
            String todayKey = "FOLLOW_SIGNAL_HWM_REDIS_HEADER_"
                    + new SimpleDateFormat("yyyyMMdd").format(date);

            List<FollowSignalHwmEntity> entityList = Optional.ofNullable(redisService
                    .getList(todayKey, FollowSignalHwmEntity.class)).orElse(new ArrayList<>());

            // If a login appears twice in the stored list, the later entry is kept instead of
            // toMap throwing.
            Map<Long, FollowSignalHwmEntity> entityMap = entityList.stream()
                    .collect(Collectors.toMap(FollowSignalHwmEntity::getLogin, Function.identity(), (e1, e2) -> e2));

            // A new login starts with min and max at its current equity. After that, stored min
            // 900, max 1000 and equity 1050 give min 900 and max 1050. Entries for logins no
            // longer among the accounts stay in the list.
            accountMap.forEach((login, view) -> {
                double equity = view.getEquity();
                FollowSignalHwmEntity entity = entityMap.computeIfAbsent(login, k -> {
                    FollowSignalHwmEntity created = FollowSignalHwmEntity.getInstance();
                    created.setLogin(k);
                    created.setMaxEquity(equity);
                    created.setMinEquity(equity);
                    return created;
                });

                entity.setMinEquity(Math.min(entity.getMinEquity(), equity));
                entity.setMaxEquity(Math.max(entity.getMaxEquity(), equity));
            });

            // The whole merged list is written back under the same key.
            redisService.saveList(todayKey, new ArrayList<>(entityMap.values()));
        } catch (Exception e) {
            logger.error("saveHwm error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 获取有账户信息的信号汇总数据
     */
    private Map<Long, FollowDealSignalTable> mapAllSignals(Map<Long, AccountInfoView> accounts) throws ServiceException {
        // Summary rows whose login has no MT4 or MT5 account are removed with iterator.remove,
        // which needs a modifiable list from the mapper. If a login appears twice, the later row
        // is kept.
        try {
            List<FollowDealSignalTable> tables = followDealSignalMapper.findAll();
            Iterator<FollowDealSignalTable> iterator = tables.listIterator();
            while (iterator.hasNext()) {
                FollowDealSignalTable table = iterator.next();
                if (!accounts.containsKey(table.getLogin())) {
                    iterator.remove();
                }
            }
            return tables.stream().collect(
                    Collectors.toMap(FollowDealSignalTable::getLogin, Function.identity(), (v1, v2) -> v2)
            );
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 获取MT4，MT5历史订单
     */
    private Map<Long, List<FollowDealSignalTradeView>> mapAllTradeHistory(Date startDate, Date endDate) throws ServiceException {
        // Closed trades in the window from both platforms. For cent-group accounts, volume and
        // profit are divided by 100 in place before grouping by login.
        try {
            List<FollowDealSignalTradeView> views = Stream.concat(
                    followDealSignalMapper.getTradeHistoryByDate(startDate, endDate, "MT4").stream(),
                    followDealSignalMapper.getTradeHistoryByDate(startDate, endDate, "MT5").stream()
            ).peek(view -> {
                if (CustomGroupType.CENT.getCode().equals(view.getGroupType())) {
                    view.setVolume(view.getVolume() / 100);
                    view.setProfit(view.getProfit() / 100);
                }
            }).collect(Collectors.toList());

            return views.stream().collect(Collectors.groupingBy(TradeHistoryTable::getLogin));
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 获取MT4，MT5持仓单
     */
    private Map<Long, List<TradePositionView>> mapAllPosition() throws ServiceException {
        // Current open positions from both platforms, grouped by login. calcByDate only checks
        // whether a login has any.
        try {
            List<TradePositionView> views = Stream.concat(
                    followDealSignalMapper.getPositions("MT4").stream(),
                    followDealSignalMapper.getPositions("MT5").stream()
            ).collect(Collectors.toList());

            return views.stream().collect(Collectors.groupingBy(TradePositionView::getLogin));
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 获取出入金记录
     */
    private Map<Long, List<TradeDwTable>> mapAllDw(Date startDate, Date endDate) throws ServiceException {
        try {
            // Deposit, withdrawal and credit records in the window. Cent-group amounts are divided
            // by 100 before grouping by login.
            List<TradeDwTable> views = followDealSignalMapper.getDwByDate(startDate, endDate);

            return views.stream()
                    .peek(view -> {
                        if (CustomGroupType.CENT.getCode().equals(view.getGroupType())) {
                            view.setDeposit(view.getDeposit() / 100);
                            view.setWithdrawal(view.getWithdrawal() / 100);
                            view.setCredit(view.getCredit() / 100);
                        }
                    })
                    .collect(Collectors.groupingBy(TradeDwTable::getLogin));
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 获取MT4，MT5账户信息
     */
    private Map<Long, AccountInfoView> mapAllAccount() throws ServiceException {
        try {
            // Every caller sees cent-group equity already divided by 100. A login present on both
            // MT4 and MT5 makes toMap throw, which is rethrown as ServiceException.
            return Stream.concat(
                            followDealSignalMapper.getAccounts("MT4").stream(),
                            followDealSignalMapper.getAccounts("MT5").stream()
                    ).peek(view -> {
                        if (CustomGroupType.CENT.getCode().equals(view.getGroupType())) {
                            view.setEquity(view.getEquity() / 100);
                        }
                    })
                    .collect(Collectors.toMap(AccountInfoView::getLogin, Function.identity()));
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 获取跟单绑定关系
     */
    private Map<Long, List<FollowDealSubscribeTable>> mapSubscribe() throws ServiceException {
        try {
            // Subscriptions are grouped by dealLogin, the signal being followed, so the list size
            // is that signal's follower count.
            List<FollowDealSubscribeTable> views = followDealSignalMapper.getSubscribes();
            return views.stream()
                    .collect(Collectors.groupingBy(FollowDealSubscribeTable::getDealLogin));
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 获取跟单历史
     */
    private Map<Long, List<FollowOrderRecordSignalView>> mapFollowOrders(Date startDate, Date endDate) throws ServiceException {
        try {
            // Grouped by dealLogin, the signal that was copied. Cent scaling follows the
            // follower's group. Dividing a BigDecimal by 100 always terminates, so divide without
            // a scale does not throw here.
            return followDealSignalMapper.getFollowOrders(startDate, endDate).stream()
                    .peek(view -> {
                        if (CustomGroupType.CENT.getCode().equals(view.getFollowGroupType())) {
                            view.setFollowProfit(view.getFollowProfit().divide(BigDecimal.valueOf(100)));
                        }
                    })
                    .collect(Collectors.groupingBy(FollowOrderRecordTable::getDealLogin));
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 获取指定日期的信号统计
     */
    private Map<Long, FollowDealSignalDailyTable> mapFollowDealSignalDailyByDate(Date date) throws ServiceException {
        try {
            // A null result gives an empty map. A login with two rows for the date makes toMap
            // throw.
            return Optional.ofNullable(followDealSignalDailyMapper.findByDateForDd(date))
                    .orElse(new ArrayList<>())
                    .stream().collect(Collectors.toMap(FollowDealSignalDailyTable::getLogin, Function.identity()));
        } catch (Exception e) {
            logger.error("mapFollowDealSignalDailyByDate error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 获取指定日期的信号的最大、最小净值
     */
    private Map<Long, FollowSignalHwmEntity> mapEquityInfoByDate(Date date) throws ServiceException {
        try {
            // A missing key gives an empty map, so computeDdRate then uses today's current equity
            // as both the min and the max.
            String key = "FOLLOW_SIGNAL_HWM_REDIS_HEADER_" + new SimpleDateFormat("yyyyMMdd").format(date);
            return Optional.ofNullable(redisService.getList(key, FollowSignalHwmEntity.class))
                    .orElse(new ArrayList<>())
                    .stream().collect(Collectors.toMap(FollowSignalHwmEntity::getLogin, Function.identity()));
        } catch (Exception e) {
            logger.error("mapEquityInfoByDate error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 计算最大回撤率
     */
    private Double computeDdRate(FollowDealSignalDailyTable today, FollowDealSignalDailyTable yesterday
            , FollowSignalHwmEntity equityInfo) {
        // Without yesterday's daily row the previous hwm and drawdown count as 0; without the Redis
        // min/max entry today's current equity is both the day's low and its peak.
        try {
            // hwm is the larger of the peak seen and yesterday's hwm moved by the day's flows. The
            // rate is (hwm - min) / hwm and never drops below yesterday's. For example, yesterday
            // hwm 1000 and rate 0.05, deposit 200, min 1020 and max 1150 give hwm = max(1150,
            // 1200) = 1200 and rate = 180 / 1200 = 0.15.
            double deposit = today.getDeposit();
            double withdraw = today.getWithdraw();
            double credit = today.getCredit();

            double minEquity = equityInfo == null ? today.getCurrentEquity() : equityInfo.getMinEquity();
            double maxEquity = equityInfo == null ? today.getCurrentEquity() : equityInfo.getMaxEquity();


            double hwm = Math.max(maxEquity, yesterday.getHwm() + deposit - withdraw + credit);
            today.setHwm(hwm);
            today.setLwm(minEquity);

            return Math.max(SafeDivideUtil.safeDivide(hwm -minEquity, hwm), yesterday.getMaxDdRate());
        } catch (Exception e) {
            // An error is logged and returns 0.0, so calcByDate carries on and stores 0.0 as that
            // login's daily and summary rate.
            logger.error("computeDdRate error: {}", e.getMessage(), e);
            return 0.0;
        }
    }
}
