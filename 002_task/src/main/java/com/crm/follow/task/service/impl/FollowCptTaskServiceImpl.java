/*
 * Runs the daily settlement of trading competitions. A snapshot of every signed-up account's
 * equity is grouped by competition and stored in Redis, then read back to build one daily row per
 * account. Each row merges the previous day's row, the day's closed trades and the deposit and
 * withdrawal records into running totals, a daily equity ratio, compounded equity, principal
 * return and drawdown. Four ranking passes then score the rows, and accounts whose daily ratio
 * falls below zero are marked worn out. The weekly and monthly entry points also settle the
 * previous period at its boundary, calling the transactional step through a lazily injected proxy
 * of this bean.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.service.FollowCptDailyService;
import com.crm.follow.task.service.FollowCptInfoService;
import com.crm.follow.task.service.FollowCptLuckyService;
import com.crm.follow.task.service.FollowCptResultService;
import com.crm.follow.task.service.FollowCptSignService;
import com.crm.follow.task.service.FollowCptTaskService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.constant.FollowCptTypeEnum;
import com.crm.rely.backend.core.enums.FollowCptSignStatus;
import com.crm.rely.backend.core.pojo.table.FollowCptDailyTable;
import com.crm.rely.backend.core.pojo.table.FollowCptInfoTable;
import com.crm.rely.backend.core.pojo.view.FollowCptSignEquityView;
import com.crm.rely.backend.core.pojo.view.FollowCptTradeHistoryView;
import com.crm.rely.backend.core.pojo.view.TradeDwView;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service("followCptTaskService")
public class FollowCptTaskServiceImpl implements FollowCptTaskService {

    private final Logger logger = LoggerFactory.getLogger(FollowCptTaskServiceImpl.class);

    @Autowired
    private FollowCptInfoService followCptInfoService;
    @Autowired
    private FollowCptSignService followCptSignService;
    @Autowired
    private RedisService redisService;
    @Autowired
    private FollowCptDailyService followCptDailyService;
    @Autowired
    private FollowCptResultService followCptResultService;
    @Autowired
    private FollowCptLuckyService followCptLuckyService;
    @Autowired
    @Lazy
    private FollowCptTaskServiceImpl followCptTaskService;

    @Override
    public Integer saveSignEquitySnapshotToRedis() throws Exception {
        // Groups every account equity view by cptId and writes one Redis list per competition.
        // getSignEquitySnapshotFromRedis later reads the same lists, so this must run before any
        // scoring for the snapshot to exist. The method returns the constant 200 once all lists
        // are written.
        List<FollowCptSignEquityView> views = followCptSignService.findAllAccountEquity();
        Map<Long, List<FollowCptSignEquityView>> map = Maps.newHashMap();
        for (FollowCptSignEquityView view : views) {
            List<FollowCptSignEquityView> mapViews = map.get(view.getCptId());
            if (mapViews == null) {
                mapViews = Lists.newArrayList();
                map.put(view.getCptId(), mapViews);
            }
            mapViews.add(view);
        }
        Iterator<Long> cptIdIterator = map.keySet().iterator();
        while (cptIdIterator.hasNext()) {
            Long cptId = cptIdIterator.next();
            // The key format here must stay identical to the one in
            // getSignEquitySnapshotFromRedis, or the scoring steps find no snapshot. Competitions
            // with no views get no key written at all.
            redisService.saveList(String.format("%s_%d", "FOLLOW_CPT_ACCOUNT_EQUITY_PREFIX", cptId), map.get(cptId));
        }

        return 200;
    }

    @Override
    public Integer calculate() throws Exception {
        // The date passes through DateUtil.getPureDate once, and that single value drives every
        // pending competition in calculateOnceCptScore.
        Date date = DateUtil.getPureDate(new Date());

        // Any failure is logged with its stack trace and rethrown to the caller.
        try {
            calculateOnceCptScore(date);
        } catch (Exception e) {
            logger.error("calculateOnce:" + e.getMessage(), e);
            throw e;
        }

        return 200;
    }

    @Override
    public void calculateWeeklyScore(Date currentDate) throws Exception {
        // Loads the weekly competition for currentDate. Its id keys both the Redis snapshot and
        // the daily rows.
        FollowCptInfoTable cptInfoTable = followCptInfoService.getInfoByDateAndType(currentDate, FollowCptTypeEnum.WEEKLY.getCode(), true);
        // On a Monday, the new period's start rows are created from the snapshot, the previous
        // period's last day is settled, and the previous period's result is calculated. The method
        // then returns without scoring the current period for that day.
        if ( DateUtil.isMonday(currentDate) ) {
            followCptDailyService.createDailyStartInfo(currentDate, cptInfoTable.getId(), mapSignEquitySnapshotFromRedis(cptInfoTable.getId()));
            // 统计周榜单此比赛周期中最后一天的积分，2.竞赛日重新创建初始化信息, 3.统计上一周期的结果
            followCptTaskService.calculateLastDayOfPrevPeriod(currentDate, FollowCptTypeEnum.WEEKLY.getCode());
            // 统计赛季周期结果
            followCptResultService.calcPrevResultByCurrentDateAndCptType(currentDate, cptInfoTable.getType());
            return;
        }

        // On any other day, today's rows for the current weekly competition are computed and saved
        // in one batch.
        List<FollowCptDailyTable> tables = calculateCurrentResult(currentDate, cptInfoTable.getId());
        followCptDailyService.batchSave(tables);
    }

    @Override
    public void calculateMonthlyScore(Date currentDate) throws Exception {
        // Same flow as calculateWeeklyScore, except that the period boundary is the first day of
        // the month.
        FollowCptInfoTable cptInfoTable = followCptInfoService.getInfoByDateAndType(currentDate, FollowCptTypeEnum.MONTHLY.getCode(), true);
        if ( DateUtil.isMonthStart(currentDate) ) {
            followCptDailyService.createDailyStartInfo(currentDate, cptInfoTable.getId(), mapSignEquitySnapshotFromRedis(cptInfoTable.getId()));
            // 统计月榜单此比赛周期中最后一天的积分，2.竞赛日重新创建初始化信息
            followCptTaskService.calculateLastDayOfPrevPeriod(currentDate, FollowCptTypeEnum.MONTHLY.getCode());
            // 统计赛季周期结果
            followCptResultService.calcPrevResultByCurrentDateAndCptType(currentDate, cptInfoTable.getType());
            return;
        }

        List<FollowCptDailyTable> tables = calculateCurrentResult(currentDate, cptInfoTable.getId());
        followCptDailyService.batchSave(tables);

    }

    /**
     * 计算进行中竞赛的当日结果与幸运奖，竞赛结束日将ready状态改为end
     * @throws Exception
     */
    @Override
    public void calculateOnceCptScore(Date currentDate) throws Exception {
        // For each pending competition, null entries and dates outside the race window are
        // skipped. On the start date only the race-date sign data is handled. On every other date
        // the daily rows are saved, then the result is calculated, then the lucky pick runs, in
        // that order.
        List<FollowCptInfoTable> cptInfoTables = followCptInfoService.findAllPendingInfoByDate(currentDate);
        for (FollowCptInfoTable cptInfoTable : cptInfoTables) {
            if (cptInfoTable == null) {
                continue;
            }
            // 不在竞赛时间内
            if (!isInRaceTime(cptInfoTable, currentDate)) {
                continue;
            }

            // The start date produces no daily rows. The continue also skips the end-date status
            // update below.
            if (isRaceDate(cptInfoTable, currentDate)) {
                followCptSignService.dealRaceDateData(cptInfoTable.getId());
                continue;
            }

            List<FollowCptDailyTable> tables = calculateCurrentResult(currentDate, cptInfoTable.getId());
            followCptDailyService.batchSave(tables);

            // This runs only after batchSave has written today's rows for the competition.
            followCptResultService.calcResultByCptIdAndDate(cptInfoTable.getId(), currentDate);

            // 计算幸运儿
            followCptLuckyService.pickCptLucky(cptInfoTable.getId(), currentDate);

            // 当天是竞赛结束日，将ready的修改为end
            if (isRaceEndDate(cptInfoTable.getId(), currentDate)) {
                // Runs after scoring on the end date, so accounts still READY are moved to END
                // only once their final day has been saved.
                followCptSignService.updateStatusFromToByCptId(FollowCptSignStatus.READY.getCode(),
                        FollowCptSignStatus.END.getCode(), cptInfoTable.getId());
            }
        }
    }

    /**
     * 是否是竞赛结束日
     * @param cptId
     * @param date
     * @return
     * @throws Exception
     */
    private boolean isRaceEndDate(Long cptId, Date date) throws Exception {
        // Reloads the competition by id and compares the normalised end date with the normalised
        // date by exact millisecond equality. Both calculateOnceCptScore and filterByRaceVolume
        // rely on this check.
        FollowCptInfoTable cptInfoTable = followCptInfoService.getById(cptId);
        Date endDate = DateUtil.getPureDate(cptInfoTable.getEndDate());
        date = DateUtil.getPureDate(date);

        return endDate.getTime() == date.getTime();
    }

    /**
     * 是否是竞赛开始日
     */
    private boolean isRaceDate(FollowCptInfoTable cptInfoTable, Date date) throws Exception {
        // Both dates are normalised with DateUtil.getPureDate before the exact comparison, so only
        // the calendar day taken from the start date matters.
        Date startDate = DateUtil.getPureDate(cptInfoTable.getStartDate());
        date = DateUtil.getPureDate(date);

        return startDate.getTime() == date.getTime();
    }

    /**
     * 是否在竞赛时间内
     * @param cptInfoTable
     * @param date
     * @return
     */
    private boolean isInRaceTime(FollowCptInfoTable cptInfoTable, Date date) {
        Date raceStartDate = cptInfoTable.getStartDate();
        Date raceEndDate = cptInfoTable.getEndDate();

        // Compares the raw timestamps with both ends inclusive; unlike isRaceDate, no
        // normalisation is applied here.
        return date.getTime() >= raceStartDate.getTime() && date.getTime() <= raceEndDate.getTime();
    }

    /**
     * 结算上一周期的最后一天结果
     * @param currentDate
     * @throws Exception
     */
    @Transactional(rollbackFor = {Exception.class})
    public void calculateLastDayOfPrevPeriod(Date currentDate, Integer type) throws Exception {
        // Finds the competition of the given type that covered yesterday, and does nothing if
        // there is none. Its rows are computed with currentDate, so they carry today's date under
        // the previous competition's id. Any Exception rolls the batch save back.
        Date yesterday = DateUtil.operationDay(currentDate, -1);
        FollowCptInfoTable cptInfoTable = followCptInfoService.getInfoByDateAndType(yesterday, type, false);
        if ( cptInfoTable == null ) return;

        List<FollowCptDailyTable> tables = calculateCurrentResult(currentDate, cptInfoTable.getId());

        followCptDailyService.batchSave(tables);
    }

    /**
     * 计算竞赛各账号当天数据及分数
     * @param currentDate
     * @param cptId
     * @throws Exception
     */
    private List<FollowCptDailyTable> calculateCurrentResult(Date currentDate, Long cptId) throws Exception {
        // One timestamp is shared as addTime by every row built in this call.
        Date now = new Date();
        // Each row spans yesterday (startDate) to currentDate (date and endDate).
        Date yesterday = DateUtil.operationDay(currentDate, -1);
        // 1.比赛账号快照
        List<FollowCptSignEquityView> views = getSignEquitySnapshotFromRedis(cptId);
        // 2.上一天数据
        Map<Long, FollowCptDailyTable> yesterdayDailyMap = mapYesterdayDailyInfo(currentDate, cptId);
        // 3.迭代计算当天数据
        Map<Long, FollowCptTradeHistoryView> yesterdayTradeMap = mapYesterdayTrade(views, currentDate);
        // Both the trade map and the deposit/withdrawal map hold an entry for every snapshot
        // login, with zero totals when nothing matched.
        Map<Long, TradeDwView> yesterdayDwMap = mapYesterdayDw(views, currentDate);

        List<FollowCptDailyTable> tables = Lists.newArrayList();
        List<Long> wearOuts = Lists.newArrayList();
        for (FollowCptSignEquityView view : views) {
            FollowCptDailyTable table = FollowCptDailyTable.getInstance();

            // With no row for the previous day, such as on an account's first scored day, a blank
            // instance stands in, so the sums below add to its values.
            FollowCptDailyTable yDaily = yesterdayDailyMap.get(view.getLogin());
            if (yDaily == null) {
                yDaily = FollowCptDailyTable.getInstance();
            }
            FollowCptTradeHistoryView historyView = yesterdayTradeMap.get(view.getLogin());
            if (historyView == null) {
                historyView = FollowCptTradeHistoryView.getInstance();
            }
            TradeDwView dwView = yesterdayDwMap.get(view.getLogin());
            if (dwView == null) {
                dwView = TradeDwView.getInstance();
            }

            // 当天快照、时间、竞赛信息
            table.setDate(currentDate);
            table.setEndDate(currentDate);
            table.setStartDate(yesterday);
            table.setCustomId(view.getCustomId());
            table.setCId(view.getCId());
            table.setCptId(cptId);
            table.setLogin(view.getLogin());
            table.setAddTime(now);

            // 当天交易
            table.setTradeCount(historyView.getTradeCount());
            // Volume, race volume, withdrawals and deposits accumulate by adding today's figures
            // to yesterday's totals.
            table.setVolume(yDaily.getVolume() + historyView.getVolume());
            table.setRaceVolume(yDaily.getRaceVolume() + historyView.getRaceVolume());
            table.setCurrentProfit(historyView.getProfit());

            // 当天出入金
            table.setCurrentEquity(view.getEquity());
            table.setCurrentWithdrawal(dwView.getWithdrawal());
            table.setTotalWithdrawal(yDaily.getTotalWithdrawal() + table.getCurrentWithdrawal());
            table.setCurrentDeposit(dwView.getDeposit());
            table.setTotalDeposit(yDaily.getTotalDeposit() + table.getCurrentDeposit());
            // Yesterday's closing equity becomes today's opening equity for the daily ratio.
            table.setPrevEquity(yDaily.getCurrentEquity());
            table.setCurrentFee(historyView.getStorage() + historyView.getCommission());

            // 静态
            table.setProfitRate(historyView.getProfit()); // 暂存当天盈利
            table.setStartingCapital(yDaily.getStartingCapital());
            table.setMaxLoss(historyView.getMaxLoss()); // 单次最大亏损（临时）
            // Total profit is equity minus race-start equity, plus total withdrawals, minus total
            // deposits. Example: start 1000, equity 1400, withdrawals 200, deposits 500 gives 1400
            // - 1000 + 200 - 500 = 100.
            table.setTotalProfit(view.getEquity() - view.getRaceStartEquity() + table.getTotalWithdrawal() - table.getTotalDeposit());

            table.setCurrentCumulativeEquity(calculateCurrentCumulativeEquity(table)); // 当天净值
            // calculateCurrentCumulativeEquity returns -1 for a negative ratio. Such accounts are
            // left out of the scored rows and collected for the WEAR_OUT update.
            if (table.getCurrentCumulativeEquity() < 0) {
                wearOuts.add(table.getLogin());
                continue;
            }

            // Compounds the daily ratio onto yesterday's value. Example: 1.05 yesterday times 1.1
            // today gives 1.155.
            table.setCumulativeEquity(yDaily.getCumulativeEquity() * table.getCurrentCumulativeEquity()); // 累计净值
            // Keeps the running peak of compounded equity, which the drawdown below measures
            // against.
            table.setMaxCumulativeEquity(yDaily.getMaxCumulativeEquity() >= table.getCumulativeEquity() ?
                    yDaily.getMaxCumulativeEquity() : table.getCumulativeEquity()); // 以供计算最大回撤率
            table.setPrincipalRate(calculatePrincipalRate(table, view)); // 本金收益率

            // Example: max 1.2, today's cumulative equity 0.9. (1.2 - 0.9) / 1.2 = 0.25.
            table.setWithdrawalRate(calculateMaxWithdrawalRate(table)); // 当日最大回撤率
            // Keeps the largest daily drawdown seen so far, which calculateWithdrawalScore ranks.
            table.setMaxWithdrawalRate(yDaily.getMaxWithdrawalRate() >= table.getWithdrawalRate() ?
                    yDaily.getMaxWithdrawalRate() : table.getWithdrawalRate());

            // 记录当天信息，再经过筛选后统一计算
            tables.add(table);
        }

        // On the end date only rows with enough race volume are scored. Scores are written into
        // the row objects themselves, and those objects are the ones in the returned list.
        List<FollowCptDailyTable> dailyTables = filterByRaceVolume(tables, cptId, currentDate);
        // 计算分数，并更新爆仓账号状态
        calcScore(dailyTables);

        if (!CollectionUtils.isEmpty(wearOuts)) {
            // The worn-out status is written only after scoring, for logins skipped in the loop
            // above.
            followCptSignService.batchUpdateStatusByLoginsAndCptId(wearOuts, cptId, FollowCptSignStatus.WEAR_OUT.getCode());
        }

        return tables;
    }

    /**
     * 竞赛结束日需要筛选手数
     * @param tables
     * @param cptId
     * @param currentDate
     * @return
     */
    private List<FollowCptDailyTable> filterByRaceVolume(List<FollowCptDailyTable> tables, Long cptId, Date currentDate) throws Exception {
        // Empty input comes back unchanged. Filtering happens only when isRaceEndDate holds; on
        // any other day the same list is returned.
        if ( CollectionUtils.isEmpty(tables) ) return tables;

        if ( isRaceEndDate(cptId, currentDate) ) {
            List<FollowCptDailyTable> filtered = Lists.newArrayList();
            for (FollowCptDailyTable table : tables) {
                // An account needs a race volume of at least 1.0 to stay in the ranking.
                if ( table.getRaceVolume() >= 1.0f ) {
                    filtered.add(table);
                }
            }

            return filtered;
        }

        return tables;
    }

    private void calcScore(List<FollowCptDailyTable> tables) throws Exception {
        // The four passes each re-sort the shared list in place, so after this call the list is
        // ordered by total profit in descending order. Each pass reads its maximum from the first
        // element after its own sort, and the empty-list return keeps tables.get(0) from being
        // reached.
        if ( CollectionUtils.isEmpty(tables) ) return;

        // 计算分数
        calculateCumulativeEquityScore(tables);
        calculatePrincipalScore(tables);
        calculateWithdrawalScore(tables);
        calculateCumulativeProfitScore(tables);
    }

    /**
     * 计算当日净值
     * @param table
     * @return
     * @throws Exception
     */
    private Float calculateCurrentCumulativeEquity(FollowCptDailyTable table) throws Exception {
        // A zero opening equity, or a zero opening equity plus deposit, yields a neutral ratio of
        // 1.
        if (table.getPrevEquity() + table.getCurrentDeposit() == 0
                || table.getPrevEquity() == 0) {
            return 1F;
        }

        // The condition is the day's change in equity with withdrawals added back and deposits
        // removed. Its sign picks the formula below.
        Float condition = table.getCurrentEquity() - table.getPrevEquity()
                + table.getCurrentWithdrawal()
                - table.getCurrentDeposit();

        Float result;
        // On a gain the deposit enlarges the base. Example: previous 1000, deposit 200, current
        // 1300 gives a condition of 100 and a ratio of 1300 / 1200, about 1.083. On a loss, the
        // deposit is subtracted from today's equity instead. Example: previous 1000, current 800,
        // deposit 100 gives (800 - 100) / 1000 = 0.7.
        if (condition > 0) {
            result = (table.getCurrentEquity() + table.getCurrentWithdrawal()) /
                    (table.getPrevEquity() + table.getCurrentDeposit());
        } else if (condition == 0) {
            result = 1F;
        } else {
            result = (table.getCurrentEquity() - table.getCurrentDeposit() + table.getCurrentWithdrawal())
                    / table.getPrevEquity();
        }

        // A negative ratio collapses to the -1 value that calculateCurrentResult treats as worn
        // out.
        if (result < 0) {
            return -1F;
        }

        return result;
    }

    /**
     * 计算本金收益率 = 总收益 / （竞赛初始资金 + 总注资）
     * 总收益 = 账户净值 - 竞赛初始资金 + 总提现 - 总注资
     * @param table
     * @param view
     * @return
     * @throws Exception
     */
    private Float calculatePrincipalRate(FollowCptDailyTable table, FollowCptSignEquityView view) throws Exception {
        Float totalProfit = table.getTotalProfit();
        // The base is race-start equity plus all deposits. Example: profit 200, start 1000, no
        // deposits gives 200 / 1000 = 0.2. A base of zero or less gives 0.
        Float totalInvest = view.getRaceStartEquity() + table.getTotalDeposit();

        if (totalInvest == null || totalInvest <= 0.0f) {
            return 0.0f;
        } else {
            return totalProfit / totalInvest;
        }
    }

    /**
     * 当天计算最大回撤率，只计算当天
     * @param table
     * @return
     * @throws Exception
     */
    private Float calculateMaxWithdrawalRate(FollowCptDailyTable table) throws Exception {
        // The drawdown is the fraction of the running peak that the compounded equity has lost.
        Float maxCumulativeEquity = table.getMaxCumulativeEquity();
        Float currentCumulativeEquity = table.getCumulativeEquity();

        return (maxCumulativeEquity - currentCumulativeEquity) / maxCumulativeEquity;
    }

    /**
     * 计算净值分：30%按与最高净值之比，70%按排名
     * @param tables
     * @throws Exception
     */
    private void calculateCumulativeEquityScore(List<FollowCptDailyTable> tables) throws Exception {
        // Sorts by compounded equity, highest first, so index 0 holds the maximum.
        Collections.sort(tables, (t1, t2) -> {
            return t2.getCumulativeEquity().compareTo(t1.getCumulativeEquity());
        });

        float size = tables.size();
        float max = tables.get(0).getCumulativeEquity();

        for (int i = 0; i < tables.size(); i++) {
            FollowCptDailyTable table = tables.get(i); // 需要赋值的类
            float order = i + 1; // 0 取的第一名
            // Thirty percent comes from the ratio to the leader and seventy percent from the rank.
            // Example: four accounts, leader 1.2, second place at 1.0 gives 1.0 / 1.2 * 30 = 25,
            // plus (5 - 2) / 4 * 70 = 52.5, for 77.5.
            Float score = table.getCumulativeEquity() / max * 100.0F * 0.3F
                    + (size + 1 - order) / size * 100.0F * 0.7F;
            table.setCumulativeEquityScore(score);
        }
    }
    /**
     * Ranks by principal return, highest first, and scores each row as its share of the top return
     * times 100. Example: 0.1 against a top of 0.2 gives 50.
     */
    private void calculatePrincipalScore(List<FollowCptDailyTable> tables) throws Exception {
        Collections.sort(tables, (t1, t2) -> {
            return t2.getPrincipalRate().compareTo(t1.getPrincipalRate());
        });

        Integer size = tables.size();
        Float max = tables.get(0).getPrincipalRate();

        for (int i = 0; i < size; i++) {
            FollowCptDailyTable table = tables.get(i); // 需要赋值的类
            // Any account without positive total profit scores 0, whatever its rank.
            if ( table.getTotalProfit() <= 0 ) {
                table.setPrincipalScore(0F);
            } else {
                Float score = table.getPrincipalRate() / max * 100.0F;
                table.setPrincipalScore(score);
            }
        }
    }

    /**
     * Sorts by maximum drawdown in ascending order, so the smallest drawdown takes first place.
     */
    private static void calculateWithdrawalScore(List<FollowCptDailyTable> tables) throws Exception {
        Collections.sort(tables, (t1, t2) -> {
            // 升序，
            return t1.getMaxWithdrawalRate().compareTo(t2.getMaxWithdrawalRate());
        });

        float size = tables.size();
        for (int i = 0; i < tables.size(); i++) {
            FollowCptDailyTable table = tables.get(i); // 需要赋值的类
            float order = i + 1; // 0 取的第一名

            // The score comes purely from rank. With four accounts, first place gets 100 and last
            // place gets 25, and accounts without positive total profit still get 0.
            Float score = (size + 1 - order) / size * 100.0F
            ;
            if ( table.getTotalProfit() <= 0 ) {
                table.setWithdrawalScore(0F);
            } else {
                 table.setWithdrawalScore(score);
            }
        }
    }

    /**
     * Uses the same 30/70 split as the equity score, applied to total profit, with the highest
     * profit first.
     */
    private void calculateCumulativeProfitScore(List<FollowCptDailyTable> tables) throws Exception {
        Collections.sort(tables, (t1, t2) -> {
            return t2.getTotalProfit().compareTo(t1.getTotalProfit());
        });

        float size = tables.size();
        Float max = tables.get(0).getTotalProfit();

        for (int i = 0; i < tables.size(); i++) {
            FollowCptDailyTable table = tables.get(i); // 需要赋值的类
            float order = i + 1; // 0 取的第一名

            Float score = table.getTotalProfit() / max * 100.0F * 0.3F
                    + (size + 1 - order) / size * 100.0F * 0.7F
            ;
            // Any account without positive total profit gets 0 here too, even though it still took
            // a rank place that shifted the others.
            if ( table.getTotalProfit() <= 0 ) {
                table.setCumulativeProfitScore(0F);
            } else {
                table.setCumulativeProfitScore(score);
            }
        }
    }

    private List<FollowCptSignEquityView> getSignEquitySnapshotFromRedis(Long cptId) throws Exception {
        // Reads the list written by saveSignEquitySnapshotToRedis under the same key format.
        return redisService.getList(String.format("%s_%d", "FOLLOW_CPT_ACCOUNT_EQUITY_PREFIX", cptId), FollowCptSignEquityView.class);
    }

    private Map<Long, FollowCptSignEquityView> mapSignEquitySnapshotFromRedis(Long cptId) throws Exception {
        List<FollowCptSignEquityView> views = getSignEquitySnapshotFromRedis(cptId);

        Map<Long, FollowCptSignEquityView> map = Maps.newHashMap();
        // An empty or missing snapshot yields an empty map.
        if (CollectionUtils.isEmpty(views)) {
            return map;
        }
        // The map is keyed by login; when a login appears twice, the later view wins.
        views.forEach(item -> {
            map.put(item.getLogin(), item);
        });
        return map;
    }

    private Map<Long, FollowCptDailyTable> mapYesterdayDailyInfo(Date date, Long cptId) throws Exception {
        Date yesterday = DateUtil.operationDay(date, -1);
        // Yesterday's saved rows for this competition are keyed by login; when a login appears
        // twice, the later row wins.
        List<FollowCptDailyTable> tables = followCptDailyService.findByDateAndCptId(yesterday, cptId);

        Map<Long, FollowCptDailyTable> map = Maps.newHashMap();
        tables.forEach(item ->
                map.put(item.getLogin(), item)
                );

        return map;
    }

    private Map<Long, FollowCptTradeHistoryView> mapYesterdayTrade(List<FollowCptSignEquityView> views, Date currentDate) throws Exception {
        // 按日期查询交易记录
        List<FollowCptTradeHistoryView> tradeViews = followCptSignService.listTradeByDate(currentDate);

        Map<Long, FollowCptTradeHistoryView> map = Maps.newHashMap();
        for (FollowCptSignEquityView view : views) {
            FollowCptTradeHistoryView loginView = FollowCptTradeHistoryView.getInstance();
            loginView.setLogin(view.getLogin());
            for (FollowCptTradeHistoryView tradeView : tradeViews) {
                // 同一账号，且在统计起点之后平仓
                if (tradeView.getLogin().equals(view.getLogin())
                        && tradeView.getCloseTime().getTime() >= getFollowCptSignEquityViewConditionDate(view).getTime()
                ) {
                    // Adds up the trade count, volume, profit, storage and commission, counting
                    // only trades closed at or after the account's counting start.
                    loginView.setTradeCount(loginView.getTradeCount() + 1); // 交易次数
                    loginView.setVolume(loginView.getVolume() + tradeView.getVolume());
                    loginView.setProfit(loginView.getProfit() + tradeView.getProfit());
                    loginView.setStorage(loginView.getStorage() + tradeView.getStorage());
                    loginView.setCommission(loginView.getCommission() + tradeView.getCommission());
                    // Keeps the lowest single-trade profit, so the largest loss appears as the
                    // most negative value.
                    loginView.setMaxLoss(loginView.getMaxLoss() < tradeView.getProfit() ?
                            loginView.getMaxLoss() : tradeView.getProfit()); // 最大亏损

                    // Race volume counts only trades with both timestamps whose holding time
                    // reaches Constants.VALID_VOLUME_INTERVAL.
                    if (tradeView.getCloseTime() != null && tradeView.getOpenTime() != null
                            && (tradeView.getCloseTime().getTime() - tradeView.getOpenTime().getTime()) >= Constants.VALID_VOLUME_INTERVAL) {
                        // Only trades held at least 3 minutes count toward race volume.
                        loginView.setRaceVolume(loginView.getRaceVolume() + tradeView.getVolume()); // 持仓不少于3分钟的手数计入竞赛手数
                    }
                }
            }

            map.put(view.getLogin(), loginView);
        }
        return map;
    }

    private Map<Long, TradeDwView> mapYesterdayDw(List<FollowCptSignEquityView> views, Date currentDate) throws Exception {
        // 按日期查询出入金记录
        List<TradeDwView> dwViews = followCptSignService.listDwByDate(currentDate);

        Map<Long, TradeDwView> map = Maps.newHashMap();
        for (FollowCptSignEquityView view : views) {
            TradeDwView loginView = TradeDwView.getInstance();
            loginView.setLogin(view.getLogin());
            for (TradeDwView dwView : dwViews) {
                // 同一账号，且在统计起点之后
                if (dwView.getLogin().equals(view.getLogin())
                        && dwView.getCloseTime().getTime() >= getFollowCptSignEquityViewConditionDate(view).getTime()
                        && dwView.getDwType() == 1
                ) {

                    loginView.setDeposit(loginView.getDeposit() + dwView.getDeposit());
                    loginView.setWithdrawal(loginView.getWithdrawal() + dwView.getWithdrawal());
                }
            }


            map.put(view.getLogin(), loginView);
        }
        return map;
    }

    /**
     * 取加入时间与竞赛开始时间中较晚者作为统计起点
     * @param view
     * @return
     */
    private Date getFollowCptSignEquityViewConditionDate(FollowCptSignEquityView view) {
        // The counting start is the later of the join time and the race start. When the two times
        // are equal, the join time is returned.
        if (view.getAddTime().getTime() >= view.getRaceStartDate().getTime()) {
            return view.getAddTime();
        }

        return view.getRaceStartDate();
    }
}
