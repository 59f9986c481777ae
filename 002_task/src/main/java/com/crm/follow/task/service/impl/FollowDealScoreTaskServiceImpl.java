/*
 * Computes daily score rows for the logins in a Redis snapshot across three period types (ALL,
 * WEEKLY, MONTHLY) and saves them. saveSignEquitySnapshotToRedis writes the list of valid logins
 * and their equity, and every later calculation reads that same list back, so the snapshot must be
 * saved before calculate runs. For each period open on the given day, calculateCurrentResult joins
 * the snapshot with that period's previous-day rows and the day's trade and deposit/withdrawal
 * records. It carries running totals forward and derives growth, profit and drawdown figures, then
 * calcScore ranks all rows on five measures. The rows are batch-saved, period results are
 * recalculated, and weekly or monthly periods roll over on their boundary day.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.service.FollowCptTaskService;
import com.crm.follow.task.service.FollowDealScoreDailyService;
import com.crm.follow.task.service.FollowDealScorePeriodService;
import com.crm.follow.task.service.FollowDealScoreResultService;
import com.crm.follow.task.service.FollowDealScoreService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.enums.FollowDealScorePeriodTypeEnum;
import com.crm.rely.backend.core.pojo.table.FollowDealScoreDailyTable;
import com.crm.rely.backend.core.pojo.table.FollowDealScorePeriodTable;
import com.crm.rely.backend.core.pojo.view.FollowCptTradeHistoryView;
import com.crm.rely.backend.core.pojo.view.FollowDealScorePeriodEquityView;
import com.crm.rely.backend.core.pojo.view.TradeDwView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Registered under the bean name followDealScoreServiceTask.
 */
@Service("followDealScoreServiceTask")
public class FollowDealScoreTaskServiceImpl implements FollowCptTaskService {
    private static final Logger log = LoggerFactory.getLogger(FollowDealScoreTaskServiceImpl.class);

    @Autowired
    private FollowDealScorePeriodService followDealScorePeriodService;

    @Autowired
    private RedisService redisService;

    @Autowired
    private FollowDealScoreDailyService followDealScoreDailyService;

    @Autowired
    private FollowDealScoreResultService followDealScoreResultService;

    @Autowired
    private FollowDealScoreService followDealScoreService;

    @Override
    public Integer saveSignEquitySnapshotToRedis() throws Exception {

        List<FollowDealScorePeriodEquityView> views = followDealScoreService.findAllValidDealEquity();
        // The list is stored under a fixed key that getSignEquitySnapshotFromRedis reads, so the
        // two key strings must stay identical. The method returns 200 whatever the list holds.
        redisService.saveList("FOLLOW_SCORE_PERIOD_DEAL_EQUITY_PREFIX", views);
        return 200;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Integer calculate() throws Exception {
        // The day is fixed once here and passed to all three calculations, so each one writes rows
        // for the same date even if the run crosses midnight.
        Date currentDate = DateUtil.getPureDate(new Date());

        try {

            // The order is ALL, then WEEKLY, then MONTHLY. The calls go through this rather than
            // the Spring proxy, so they share the one transaction opened here, and an exception in
            // a later step rolls back rows written by an earlier one.
            this.calculateOnceCptScore(currentDate);

            this.calculateWeeklyScore(currentDate);

            this.calculateMonthlyScore(currentDate);

        } catch (Exception e) {
            // Only the message string is passed on, so the rethrown ServiceException carries that
            // text rather than the original exception object.
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }

        return 200;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calculateWeeklyScore(Date currentDate) throws Exception {
        try {
            // If no weekly period covers currentDate, weekly scoring is skipped and nothing is
            // written for it.
            FollowDealScorePeriodTable existPeriod = followDealScorePeriodService.findValidDataByTimeAndPeriodType(currentDate,
                    FollowDealScorePeriodTypeEnum.WEEKLY.getCode());
            if (existPeriod == null) {
                return;
            }

            // isPeriodEnd is true on Mondays, so the rows written on a Monday are flagged as the
            // closing day of the period just found.
            List<FollowDealScoreDailyTable> todayInfoTables = this.calculateCurrentResult(currentDate, existPeriod.getId(),
                    DateUtil.isMonday(currentDate), existPeriod.getPeriodType());

            followDealScoreDailyService.batchSave(todayInfoTables);

            // Results are computed for the current period before any new period is created, so
            // Monday's rows and results belong to the period that is ending.
            followDealScoreResultService.calcResultByPeriodIdAndDate(existPeriod.getId(), currentDate);

            if (DateUtil.isMonday(currentDate)) {
                // existPeriod is replaced by the newly created period, which
                // addFirstDailyDataByPeriodInfo then seeds with first daily rows that
                // calculateCurrentResult can later read as previous-day rows for that period.
                existPeriod = followDealScorePeriodService.createAndReturnNewPeriod(currentDate,
                        FollowDealScorePeriodTypeEnum.WEEKLY.getCode());
                log.error("calculateWeeklyScore:" + existPeriod.toString());
                followDealScoreDailyService.addFirstDailyDataByPeriodInfo(existPeriod);
            }

        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calculateMonthlyScore(Date currentDate) throws Exception {
        try {
            FollowDealScorePeriodTable existPeriod = followDealScorePeriodService.findValidDataByTimeAndPeriodType(currentDate,
                    FollowDealScorePeriodTypeEnum.MONTHLY.getCode());
            if (existPeriod == null) {
                return;
            }

            // The flow matches the weekly one, with the first day of the month as the boundary
            // that flags rows as period end and opens a new monthly period.
            List<FollowDealScoreDailyTable> todayInfoTables = this.calculateCurrentResult(currentDate, existPeriod.getId(),
                    DateUtil.isMonthStart(currentDate), existPeriod.getPeriodType());

            followDealScoreDailyService.batchSave(todayInfoTables);

            followDealScoreResultService.calcResultByPeriodIdAndDate(existPeriod.getId(), currentDate);

            if (DateUtil.isMonthStart(currentDate)) {
                existPeriod = followDealScorePeriodService.createAndReturnNewPeriod(currentDate,
                        FollowDealScorePeriodTypeEnum.MONTHLY.getCode());
                followDealScoreDailyService.addFirstDailyDataByPeriodInfo(existPeriod);
            }

        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calculateOnceCptScore(Date currentDate) throws Exception {
        try {
            FollowDealScorePeriodTable existPeriod = followDealScorePeriodService.findValidDataByTimeAndPeriodType(currentDate,
                    FollowDealScorePeriodTypeEnum.ALL.getCode());
            if (existPeriod == null) {
                return;
            }

            // The ALL period never flags rows as period end and never opens a successor period in
            // this method.
            List<FollowDealScoreDailyTable> todayInfoTables = this.calculateCurrentResult(currentDate, existPeriod.getId(), false,
                    existPeriod.getPeriodType());

            followDealScoreDailyService.batchSave(todayInfoTables);

            followDealScoreResultService.calcResultByPeriodIdAndDate(existPeriod.getId(), currentDate);

        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    private List<FollowDealScoreDailyTable> calculateCurrentResult(Date currentDate, Long periodId, Boolean isPeriodEnd,
                                                                   Integer periodType) throws Exception {
        // now is the wall-clock insert time, separate from currentDate, which is the day being
        // scored.
        Date now = new Date();

        Date yesterday = DateUtil.operationDay(currentDate, -1);

        // Rows are built only for logins in this snapshot, so a login that has a previous-day row
        // but is absent from the snapshot gets no row today.
        List<FollowDealScorePeriodEquityView> signEquitySnapshots = this.getSignEquitySnapshotFromRedis();

        Map<Long, FollowDealScoreDailyTable> yesterdayDailyInfoTableMap = this.mapYesterdayDailyInfo(currentDate, periodId);

        Map<Long, FollowCptTradeHistoryView> yesterdayTradeInfoTableMap = this.mapYesterdayTrade(signEquitySnapshots, currentDate);

        Map<Long, TradeDwView> yesterdayDwInfoTableMap = this.mapYesterdayDw(signEquitySnapshots, currentDate);

        List<FollowDealScoreDailyTable> todayInfoTables = Lists.newArrayList();

        for (FollowDealScorePeriodEquityView snapshot : signEquitySnapshots) {
            FollowDealScoreDailyTable dailyInfo = FollowDealScoreDailyTable.getInstance();

            // Lookups are by login within this period only.
            FollowDealScoreDailyTable yesterdayInfo = yesterdayDailyInfoTableMap.get(snapshot.getLogin());

            if (yesterdayInfo == null) {
                // A login with no previous-day row starts from a blank getInstance row, so its
                // running totals begin from whatever that instance holds.
                yesterdayInfo = FollowDealScoreDailyTable.getInstance();
            }

            // mapYesterdayTrade and mapYesterdayDw add an entry for every snapshot login, so these
            // getOrDefault fallbacks apply only when a login is missing from those maps.
            FollowCptTradeHistoryView todayTradeInfo = yesterdayTradeInfoTableMap.getOrDefault(snapshot.getLogin(),
                    FollowCptTradeHistoryView.getInstance());

            TradeDwView dwView = yesterdayDwInfoTableMap.getOrDefault(snapshot.getLogin(), TradeDwView.getInstance());

            dailyInfo.setDate(currentDate);
            dailyInfo.setEndDate(currentDate);
            dailyInfo.setStartDate(yesterday);
            dailyInfo.setCustomId(snapshot.getCustomId());
            dailyInfo.setCId(snapshot.getCId());
            dailyInfo.setPeriodId(periodId);

            dailyInfo.setLogin(snapshot.getLogin());
            // startEquity and startingCapital are copied forward unchanged each day, so each row
            // repeats the values held by the row before it.
            dailyInfo.setStartEquity(yesterdayInfo.getStartEquity());
            dailyInfo.setAddTime(now);
            dailyInfo.setIsPeriodEnd(isPeriodEnd ? 1 : 0);
            dailyInfo.setPeriodType(periodType);

            // tradeCount, volume and raceVolume are running totals, for example 12 previous trades
            // plus 3 today gives 15, while currentProfit holds today's figure only.
            dailyInfo.setTradeCount(yesterdayInfo.getTradeCount() + todayTradeInfo.getTradeCount());
            dailyInfo.setVolume(yesterdayInfo.getVolume() + todayTradeInfo.getVolume());
            dailyInfo.setRaceVolume(yesterdayInfo.getRaceVolume() + todayTradeInfo.getRaceVolume());
            dailyInfo.setCurrentProfit(todayTradeInfo.getProfit());

            dailyInfo.setCurrentEquity(snapshot.getEquity());

            dailyInfo.setCurrentWithdrawal(dwView.getWithdrawal());
            // Withdrawals and deposits follow the same running-total pattern. These totals feed
            // totalProfit and profitRatio below, so they must be set first.
            dailyInfo.setTotalWithdrawal(yesterdayInfo.getTotalWithdrawal() + dailyInfo.getCurrentWithdrawal());

            dailyInfo.setCurrentDeposit(dwView.getDeposit());
            dailyInfo.setTotalDeposit(yesterdayInfo.getTotalDeposit() + dailyInfo.getCurrentDeposit());

            // prevEquity, taken from the previous day's currentEquity, is read by
            // calculateCurrentCumulativeEquity further down.
            dailyInfo.setPrevEquity(yesterdayInfo.getCurrentEquity());
            dailyInfo.setCurrentFee(todayTradeInfo.getStorage() + todayTradeInfo.getCommission());

            // profitRate receives today's summed profit, the same value as currentProfit.
            dailyInfo.setProfitRate(todayTradeInfo.getProfit());

            dailyInfo.setStartingCapital(yesterdayInfo.getStartingCapital());

            // maxLoss is today's smallest single-trade profit from mapYesterdayTrade and is not
            // compared with the previous row.
            dailyInfo.setMaxLoss(todayTradeInfo.getMaxLoss());

			/*
              累计收益：总体收益累加（出入金+账户余额总和；累计收益=期末权益-净入金
			 */
            Float totalProfit = snapshot.getEquity() - yesterdayInfo.getStartEquity() + dailyInfo.getTotalWithdrawal()
                    - dailyInfo.getTotalDeposit();
            // Example: equity 950, start 1000, total withdrawals 150, total deposits 50 gives 950
            // - 1000 + 150 - 50 = 50.
            dailyInfo.setTotalProfit(totalProfit);

            // 盈利比率 = （累计收益 + 累计入金）/（期初权益 + 累计入金）
            Float investment = yesterdayInfo.getStartEquity() + dailyInfo.getTotalDeposit();
            if (investment == 0f) {
                dailyInfo.setProfitRatio(0f);
            } else {
                // For example, equity 1200, start 1000, withdrawals 100, deposits 200 give
                // (1200 - 1000 + 100) / (1000 + 200) = 0.25.
                // The zero check above keeps a login with no starting equity and no deposits at 0.
                dailyInfo.setProfitRatio((snapshot.getEquity() - yesterdayInfo.getStartEquity() + dailyInfo.getTotalWithdrawal())
                        / investment);
            }

            //累计增长率：当前累计净值=上一条数据（昨日）累计净值×当天增长率
            Float currentCumulativeEquity = calculateCurrentCumulativeEquity(dailyInfo);
            // The day's growth factor compounds onto the previous row's value, for example 1.10 ×
            // 1.05 = 1.155.
            dailyInfo.setCurrentCumulativeEquity(currentCumulativeEquity);
            dailyInfo.setCumulativeEquity(yesterdayInfo.getCumulativeEquity() * dailyInfo.getCurrentCumulativeEquity());

            // The peak keeps the larger of the previous peak and today's value, so a previous peak
            // of 1.20 against today's 1.155 stays 1.20.
            dailyInfo.setMaxCumulativeEquity(
                    yesterdayInfo.getMaxCumulativeEquity() >= dailyInfo.getCumulativeEquity() ? yesterdayInfo.getMaxCumulativeEquity() : dailyInfo.getCumulativeEquity());

            //本金增长率 = 累计收益/（期初权益 + 累计入金）
            Float principalRate = calculatePrincipalRate(dailyInfo, yesterdayInfo.getStartEquity());
            // calculatePrincipalRate reads totalProfit from the row, so setTotalProfit must stay before
            // this call.
            dailyInfo.setPrincipalRate(principalRate);

            //最大回撤 = 1-最后一个净值/过程最高净值
            Float maxWithdrawalRate = calculateMaxWithdrawalRate(dailyInfo);
            // Example: peak 1.20 and cumulative 1.155 give (1.20 - 1.155) / 1.20 = 0.0375.
            // maxWithdrawalRate then keeps the larger of this value and the previous day's
            // maximum.
            dailyInfo.setWithdrawalRate(maxWithdrawalRate);
            dailyInfo.setMaxWithdrawalRate(
                    yesterdayInfo.getMaxWithdrawalRate() >= dailyInfo.getWithdrawalRate() ? yesterdayInfo.getMaxWithdrawalRate() : dailyInfo.getWithdrawalRate());

            todayInfoTables.add(dailyInfo);
        }

        // Scoring runs only after every login's row is built, because each score is relative to
        // the other rows in today's list.
        this.calcScore(todayInfoTables);

        return todayInfoTables;
    }

    private List<FollowDealScorePeriodEquityView> getSignEquitySnapshotFromRedis() throws Exception {
        // This reads the list written by saveSignEquitySnapshotToRedis, and the element class must
        // match what was stored there.
        return redisService.getList("FOLLOW_SCORE_PERIOD_DEAL_EQUITY_PREFIX", FollowDealScorePeriodEquityView.class);
    }

    // 计算所有的分数评级
    private void calcScore(List<FollowDealScoreDailyTable> todayInfoTables) throws Exception {
        // Each scorer reads get(0) as its top value, so an empty list has to stop here. Every
        // scorer re-sorts the shared list in place, so the list handed back for saving ends up
        // sorted by volume, descending.
        if (CollectionUtils.isEmpty(todayInfoTables)) {
            return;
        }

        // 累计增长率分数
        this.calculateCumulativeEquityScore(todayInfoTables);

        // 本金增长率;
        this.calculatePrincipalScore(todayInfoTables);

        // 回撤率;
        this.calculateWithdrawalScore(todayInfoTables);

        // 累计盈利分数
        this.calculateCumulativeProfitScore(todayInfoTables);

        //交易手数分数
        this.calculateVolumeScore(todayInfoTables);

    }

    /**
     * 计算并返回当期累计净值
     *
     * @param table
     * @return
     */
    private Float calculateCurrentCumulativeEquity(FollowDealScoreDailyTable table) throws Exception {
        // Returns the day's growth factor. It is 1 when prevEquity is 0 or prevEquity plus the
        // deposit is 0, so a day with no previous equity leaves the compounded value unchanged.
        Float result;
        if (table.getPrevEquity() + table.getCurrentDeposit() == 0 || table.getPrevEquity() == 0) {
            result = 1f;
        } else {

            // netGain strips out money moved in or out, for example prev 1000, equity 1150,
            // deposit 100 and no withdrawal gives 50.
            Float netGain = table.getCurrentEquity() - table.getPrevEquity() + table.getCurrentWithdrawal() - table.getCurrentDeposit();

            if (netGain > 0) {
                // A gain divides by prevEquity plus the deposit, so the example above gives 1150 /
                // 1100 ≈ 1.045.
                result = (table.getCurrentEquity() + table.getCurrentWithdrawal())
                        / (table.getPrevEquity() + table.getCurrentDeposit());

            } else if (netGain == 0f) {
                result = 1f;
            } else {
                // A loss subtracts the deposit and divides by prevEquity alone, for example prev
                // 1000, equity 880, deposit 30 gives a netGain of -150 and a factor of 850 / 1000
                // = 0.85.
                result = (table.getCurrentEquity() - table.getCurrentDeposit() + table.getCurrentWithdrawal())
                        / table.getPrevEquity();
            }

        }
        // Any negative factor is returned as -1 rather than as its own value.
        return result < 0 ? -1 : result;
    }

    /**
     * 本金率;
     */
    private Float calculatePrincipalRate(FollowDealScoreDailyTable table, Float startEquity) throws Exception {
        Float result;
        Float totalProfit = table.getTotalProfit();

        // 总投入
        Float totalInvest = startEquity + table.getTotalDeposit();

        // A total investment of zero or less yields 0 instead of a division. Otherwise totalProfit
        // 100 over startEquity 1000 plus deposits 200 gives 100 / 1200 ≈ 0.083.
        if (totalInvest == null || totalInvest <= 0f) {
            result = 0f;
        } else {
            result = totalProfit / totalInvest;
        }

        return result;
    }

    private Float calculateMaxWithdrawalRate(FollowDealScoreDailyTable table) throws Exception {
        Float max = table.getMaxCumulativeEquity();
        // Example: peak 1.25 and current 1.0 give 0.2, and a row sitting at its peak gives 0.
        Float current = table.getCumulativeEquity();

        // The drawdown is read from the row's maxCumulativeEquity, so setMaxCumulativeEquity must run before
        // this method is called.
        return (max - current) / max;
    }

    private void calculateCumulativeEquityScore(List<FollowDealScoreDailyTable> todayInfoTables) throws Exception {
        // 先排序再计算分数;
        Collections.sort(todayInfoTables, (t1, t2) -> t2.getCumulativeEquity().compareTo(t1.getCumulativeEquity()));
        // size and rank are floats, so the rank share divides without integer truncation.
        float size = todayInfoTables.size(), order;
        // After the descending sort, the first row holds the highest cumulative equity.
        float max = todayInfoTables.get(0).getCumulativeEquity();
        Float score;
        FollowDealScoreDailyTable table;
        for (int i = 0; i < todayInfoTables.size(); i++) {
            table = todayInfoTables.get(i);
            order = i + 1;
            // The score is 30% value relative to the top row plus 70% rank share. For 4 rows, rank
            // 2 with 1.1 against a maximum of 1.2 gives 27.5 + 52.5 = 80, and the top row gets 30
            // + 70 = 100.
            score = ((table.getCumulativeEquity() / max) * 100f * 0.3f + (size + 1f - order) / size * 100f * 0.7f);
            table.setCumulativeEquityScore(score);
        }
    }

    private void calculatePrincipalScore(List<FollowDealScoreDailyTable> todayInfoTables) throws Exception {
        // 先排序再计算分数;
        Collections.sort(todayInfoTables, (t1, t2) -> t2.getPrincipalRate().compareTo(t1.getPrincipalRate()));
        Integer size = todayInfoTables.size();
        // After the descending sort, max is the highest principal rate.
        Float max = todayInfoTables.get(0).getPrincipalRate();

        Float score;
        FollowDealScoreDailyTable table;
        for (int i = 0; i < size; i++) {
            table = todayInfoTables.get(i);
            // 判断累计盈亏，累计盈亏<=0，分数为0；
            if (table.getTotalProfit() <= 0f) {
                // A row whose totalProfit is zero or negative scores 0 whatever its rate.
                table.setPrincipalScore(0f);
                continue;
            }
            // Example: a rate of 0.05 against a maximum of 0.20 gives 25.
            score = (table.getPrincipalRate() / max) * 100f;
            table.setPrincipalScore(score);
        }
    }

    /**
     * The ascending sort puts the smallest drawdown at rank 1.
     */
    private static void calculateWithdrawalScore(List<FollowDealScoreDailyTable> todayInfoTables) throws Exception {
        // 先排序再计算分数;
        Collections.sort(todayInfoTables, (t1, t2) -> t1.getMaxWithdrawalRate().compareTo(t2.getMaxWithdrawalRate()));
        float size = todayInfoTables.size(), order;
        Float score;
        FollowDealScoreDailyTable table;
        for (int i = 0; i < todayInfoTables.size(); i++) {
            table = todayInfoTables.get(i);
            order = i + 1;
            // The score depends on rank only: with 5 rows, rank 1 gets 100 and rank 5 gets 20. The
            // profit check comes after ranking, so a loss-making row still holds its rank and
            // pushes the rows behind it down.
            score = ((size + 1f - order) / size) * 100f;
            // 判断累计盈亏，累计盈亏<=0，分数为0；
            if (table.getTotalProfit() <= 0f) {
                table.setWithdrawalScore(0f);
            } else {
                table.setWithdrawalScore(score);
            }
        }
    }

    private void calculateCumulativeProfitScore(List<FollowDealScoreDailyTable> todayInfoTables) throws Exception {
        // 先排序再计算分数;
        Collections.sort(todayInfoTables, (t1, t2) -> t2.getTotalProfit().compareTo(t1.getTotalProfit()));
        float size = todayInfoTables.size(), order;
        // After the descending sort, max is the highest totalProfit.
        Float max = todayInfoTables.get(0).getTotalProfit();
        Float score;
        FollowDealScoreDailyTable table;
        for (int i = 0; i < todayInfoTables.size(); i++) {
            table = todayInfoTables.get(i);
            order = i + 1;
            // Example for 3 rows: rank 2 with profit 200 against a top profit of 500 gives 12 + (3
            // + 1 - 2) / 3 × 70 ≈ 58.67.
            score = (table.getTotalProfit() / max) * 100f * 0.3f + (size + 1f - order) / size * 100f * 0.7f;
            // 判断累计盈亏，累计盈亏<=0，分数为0；
            if (table.getTotalProfit() <= 0f) {
                // Because the sort is descending, rows with zero or negative profit sit at the
                // bottom and are zeroed without moving any profitable row's rank.
                table.setCumulativeProfitScore(0f);
            } else {
                table.setCumulativeProfitScore(score);
            }
        }
    }

    private void calculateVolumeScore(List<FollowDealScoreDailyTable> todayInfoTables) throws Exception {
        // 先排序再计算分数;
        // tradeVolumeScore
        Collections.sort(todayInfoTables, (t1, t2) -> t2.getVolume().compareTo(t1.getVolume()));
        // volume here is the running total for the period, not the day's volume.
        float size = todayInfoTables.size(), order;
        Float score;
        FollowDealScoreDailyTable table;
        for (int i = 0; i < todayInfoTables.size(); i++) {
            table = todayInfoTables.get(i);
            order = i + 1;
            // The score depends on rank only, with no profit check. Collections.sort is stable, so
            // equal volumes keep the order left by the previous scorer and receive different
            // scores.
            score = ((size + 1f - order) / size) * 100f;
            table.setVolumeScore(score);
        }
    }

    /**
     * 获取昨日每日详细信息
     *
     * @param date
     * @param periodId
     * @return
     * @throws Exception
     */
    private Map<Long, FollowDealScoreDailyTable> mapYesterdayDailyInfo(Date date, Long periodId) throws Exception {
        Date yesterday = DateUtil.operationDay(date, -1);

        // These are the rows saved for this same period on the day before.
        List<FollowDealScoreDailyTable> results = followDealScoreDailyService.findByDateAndPeriodId(yesterday, periodId);

        Map<Long, FollowDealScoreDailyTable> map = Maps.newHashMap();

        // If a login appears more than once, the row returned last wins.
        results.forEach(item -> map.put(item.getLogin(), item));

        return map;
    }

    private Map<Long, FollowCptTradeHistoryView> mapYesterdayTrade(List<FollowDealScorePeriodEquityView> signLoginAndEquity,
                                                                   Date currentDate)
            throws Exception {
        // This fetches trade records for currentDate itself. Each login scans the whole list, so
        // the work grows with logins × trades.
        List<FollowCptTradeHistoryView> results = followDealScoreDailyService.listTradeByDate(currentDate);

        Map<Long, FollowCptTradeHistoryView> map = Maps.newHashMap();

        for (FollowDealScorePeriodEquityView view : signLoginAndEquity) {
            FollowCptTradeHistoryView loginView = FollowCptTradeHistoryView.getInstance();
            loginView.setLogin(view.getLogin());

            for (FollowCptTradeHistoryView result : results) {
                if (result.getLogin().equals(view.getLogin())) {
                    // tradeCount counts matching records, one per trade row.
                    loginView.setTradeCount(loginView.getTradeCount() + 1);
                    loginView.setVolume(loginView.getVolume() + result.getVolume());
                    loginView.setProfit(loginView.getProfit() + result.getProfit());
                    loginView.setStorage(loginView.getStorage() + result.getStorage());
                    loginView.setCommission(loginView.getCommission() + result.getCommission());
                    // maxLoss keeps the smallest profit seen, starting from the blank instance's
                    // own value.
                    loginView.setMaxLoss(loginView.getMaxLoss() < result.getProfit() ? loginView.getMaxLoss() : result.getProfit());

                    // 时长达标
                    if (result.getCloseTime() != null && result.getOpenTime() != null
                            && result.getCloseTime().getTime() - result.getOpenTime().getTime() >= Constants.VALID_VOLUME_INTERVAL) {
                        // A trade adds to raceVolume only when both times are present and the gap
                        // from Date.getTime, in milliseconds, is at least
                        // Constants.VALID_VOLUME_INTERVAL.
                        loginView.setRaceVolume(loginView.getRaceVolume() + result.getVolume());
                    }
                }
            }

            // Every snapshot login gets an entry, even one with no trades.
            map.put(view.getLogin(), loginView);
        }

        return map;
    }

    private Map<Long, TradeDwView> mapYesterdayDw(List<FollowDealScorePeriodEquityView> signLoginAndEquity, Date currentDate)
            throws Exception {
        // Deposit and withdrawal records for currentDate are summed per snapshot login using the
        // same full-list scan as the trade map.
        List<TradeDwView> results = followDealScoreDailyService.listDwByDate(currentDate);

        Map<Long, TradeDwView> map = Maps.newHashMap();

        for (FollowDealScorePeriodEquityView view : signLoginAndEquity) {
            TradeDwView loginView = TradeDwView.getInstance();
            loginView.setLogin(view.getLogin());

            for (TradeDwView result : results) {
                if (result.getLogin().equals(view.getLogin())) {
                    loginView.setDeposit(loginView.getDeposit() + result.getDeposit());
                    loginView.setWithdrawal(loginView.getWithdrawal() + result.getWithdrawal());
                }
            }

            // Logins with no records still get an entry, holding the blank instance's values.
            map.put(view.getLogin(), loginView);
        }

        return map;
    }
}
