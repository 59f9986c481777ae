/*
 * Writes daily score rows for signal accounts in a scoring period, and supplies the trade and
 * fund-movement history those scores are built from. When a period starts, an equity snapshot
 * list, read from Redis or passed in, becomes one daily row per account dated today, and the rows
 * are stored through batchSave. The history queries share a parameter entity that
 * generateSqlParamEntity derives from a date: the interval from
 * DateUtil.generateYesterdayInterval, the yyyyMM of its start, and the passed status. Failures are
 * logged by message and rethrown as ServiceException.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowDealScoreDailyMapper;
import com.crm.follow.task.service.FollowDealScoreDailyService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.entity.base.DateIntervalEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignTradeEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealScoreDailyTable;
import com.crm.rely.backend.core.pojo.table.FollowDealScorePeriodTable;
import com.crm.rely.backend.core.pojo.view.FollowCptTradeHistoryView;
import com.crm.rely.backend.core.pojo.view.FollowDealScorePeriodEquityView;
import com.crm.rely.backend.core.pojo.view.TradeDwView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.ListSplitUtil;
import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class FollowDealScoreDailyServiceImpl implements FollowDealScoreDailyService {

    private static final Logger log = LoggerFactory.getLogger(FollowDealScoreDailyServiceImpl.class);

    @Autowired
    private FollowDealScoreDailyMapper followDealScoreDailyMapper;

    @Autowired
    private RedisService redisService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addFirstDailyDataByPeriodInfo(FollowDealScorePeriodTable periodTable) throws ServiceException {
        // The literal "FOLLOW_SCORE_PERIOD_DEAL_EQUITY_PREFIX" is itself the key read. The call
        // below goes through this object rather than the Spring proxy, so it runs inside this
        // method's transaction instead of starting its own.
        try {
            List<FollowDealScorePeriodEquityView> views = redisService.getList("FOLLOW_SCORE_PERIOD_DEAL_EQUITY_PREFIX", FollowDealScorePeriodEquityView.class);
            addFirstDailyDataByEquityViews(views, periodTable);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    public void batchSave(List<FollowDealScoreDailyTable> tables) throws ServiceException {
        // Null or empty input is a no-op.
        if (CollectionUtils.isEmpty(tables)) {
            return;
        }

        // 分批次保存
        List<List<FollowDealScoreDailyTable>> lists = ListSplitUtil.split(tables);
        for (List<FollowDealScoreDailyTable> list : lists) {
            followDealScoreDailyMapper.batchSave(list);
        }
    }

    @Override
    public List<FollowDealScoreDailyTable> findByDateAndPeriodId(Date date, Long periodId) throws ServiceException {
        List<FollowDealScoreDailyTable> tables = followDealScoreDailyMapper.findByDateAndPeriodId(date, periodId);
        // Never returns null, and callers can iterate the result directly.
        return CollectionUtils.isEmpty(tables) ? Lists.newArrayList() : tables;
    }

    @Override
    public List<FollowCptTradeHistoryView> listTradeByDate(Date date) throws ServiceException {
        try {
            List<FollowCptTradeHistoryView> views = Lists.newArrayList();
            FollowCptSignTradeEntity tradeEntity = generateSqlParamEntity(date);
            // One entity is reused for both platforms, so the platform must be set before each
            // query. MT4 rows come first in the combined list, followed by MT5.
            tradeEntity.setPlatform("MT4");
            List<FollowCptTradeHistoryView> historyViews = followDealScoreDailyMapper.findDailyTradeHistory(tradeEntity);
            if (!CollectionUtils.isEmpty(historyViews)) {
                views.addAll(historyViews);
            }
            tradeEntity.setPlatform("MT5");
            historyViews = followDealScoreDailyMapper.findDailyTradeHistory(tradeEntity);
            if (!CollectionUtils.isEmpty(historyViews)) {
                views.addAll(historyViews);
            }
            return views;
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    public List<TradeDwView> listDwByDate(Date date) throws ServiceException {
        try {
            // No platform is set here, so the query receives only the interval, year-month and
            // status.
            FollowCptSignTradeEntity tradeEntity = generateSqlParamEntity(date);
            List<TradeDwView> dwViews = followDealScoreDailyMapper.findDailyTradeDw(tradeEntity);
            return CollectionUtils.isEmpty(dwViews) ? Lists.newArrayList() : dwViews;
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    public List<FollowDealScoreDailyTable> getByPeriodIdAndDate(Long periodId, Date date) {
        // The mapper result is returned as is, with no empty-list substitution, unlike
        // findByDateAndPeriodId.
        return followDealScoreDailyMapper.findAllByPeriodIdAndDate(periodId, date);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addFirstDailyDataByEquityViews(List<FollowDealScorePeriodEquityView> views, FollowDealScorePeriodTable periodTable) throws ServiceException {
        try {
            if (CollectionUtils.isEmpty(views)) {
                return;
            }

            // The pure date fixes the row's day, while the full timestamp records the exact
            // insertion time.
            Date date = DateUtil.getPureDate(new Date());
            Date now = new Date();
            List<FollowDealScoreDailyTable> dailyTables = Lists.newArrayList();
            for (FollowDealScorePeriodEquityView view : views) {
                FollowDealScoreDailyTable dailyTable = FollowDealScoreDailyTable.getInstance();
                dailyTable.setLogin(view.getLogin());
                dailyTable.setDate(date);
                dailyTable.setPeriodId(periodTable.getId());
                dailyTable.setCId(view.getCId());
                dailyTable.setCustomId(view.getCustomId());
                dailyTable.setCurrentEquity(view.getEquity());
                // Start and current equity both take the snapshot equity, so a new row starts with
                // zero change.
                dailyTable.setStartEquity(view.getEquity());
                dailyTable.setAddTime(now);
                // Each row covers the day before the run day up to the run day itself.
                dailyTable.setStartDate(DateUtil.addDate(date, -1));
                dailyTable.setEndDate(date);
                dailyTable.setPeriodType(periodTable.getPeriodType());
                dailyTables.add(dailyTable);
            }
            batchSave(dailyTables);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    private FollowCptSignTradeEntity generateSqlParamEntity(Date date) throws Exception {
        FollowCptSignTradeEntity signTradeEntity = new FollowCptSignTradeEntity();
        DateIntervalEntity dateIntervalEntity = DateUtil.generateYesterdayInterval(date);
        // The year-month comes from the interval's start date, not from the date passed in.
        String ym = generateTradeYm(dateIntervalEntity.getStartDate());
        signTradeEntity.setStartDate(dateIntervalEntity.getStartDate());
        signTradeEntity.setEndDate(dateIntervalEntity.getEndDate());
        signTradeEntity.setYm(ym);
        signTradeEntity.setStatus(Constants.PASSED_STATUS);
        return signTradeEntity;
    }

    private String generateTradeYm(Date date) throws ServiceException {
        // A new formatter is created per call because SimpleDateFormat is not thread-safe. The
        // output is six digits, year then month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");

        return sdf.format(date.getTime());
    }
}
