/*
 * Turns the daily score rows of a period into ranked result rows. calcResultByPeriodIdAndDate
 * loads the daily rows for a day and deletes any results already stored for that period and date.
 * It then hands the rows to calcAndSaveResultByDaily, which copies each into a result row,
 * computes its weighted total, ranks the list with sortAndRank and writes it in chunks through
 * batchSave. getLoginCurrentDailyRanking reads back a login's stored ranking for today in the ALL
 * period type.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowDealScoreResultMapper;
import com.crm.follow.task.service.FollowDealScoreDailyService;
import com.crm.follow.task.service.FollowDealScoreResultService;
import com.crm.follow.task.util.ListSplitUtil;
import com.crm.rely.backend.core.enums.FollowDealScorePeriodTypeEnum;
import com.crm.rely.backend.core.pojo.table.FollowDealScoreDailyTable;
import com.crm.rely.backend.core.pojo.table.FollowDealScoreResultTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class FollowDealScoreResultServiceImpl implements FollowDealScoreResultService {

    private static final Logger log = LoggerFactory.getLogger(FollowDealScoreResultServiceImpl.class);

    @Autowired
    private FollowDealScoreResultMapper followDealScoreResultMapper;
    @Autowired
    private FollowDealScoreDailyService followDealScoreDailyService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcResultByPeriodIdAndDate(Long periodId, Date date) throws ServiceException {
        try {
            // Daily rows are fetched by the date with its time removed, but each row is then
            // stamped with the date as passed. The count and delete below use that same value, so
            // results are keyed by the caller's exact date.
            List<FollowDealScoreDailyTable> dailyTables
                = followDealScoreDailyService.getByPeriodIdAndDate(periodId, DateUtil.getPureDate(date));
            for (FollowDealScoreDailyTable dailyTable : dailyTables) {
                dailyTable.setDate(date);
            }
            // Deleting before recalculating makes a rerun for the same period and date replace the
            // earlier results instead of adding to them. If no daily rows exist, the old results
            // are still removed and nothing is saved.
            Integer exists = followDealScoreResultMapper.countByPeriodIdAndDate(periodId, date);
            if (null != exists && exists > 0) {
                followDealScoreResultMapper.removeByPeriodIdAndDate(periodId, date);
            }
            // This is called through this, so it runs inside this method's transaction, and a
            // failure while saving also rolls back the delete above.
            this.calcAndSaveResultByDaily(dailyTables);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public Integer getLoginCurrentDailyRanking(Long login) throws ServiceException {
        try {
            // This is today with its time part removed, matching the pure dates used when daily
            // rows are looked up.
            Date date = DateUtil.getPureDate(new Date());
            return followDealScoreResultMapper.findRankingByLoginAndPeriodTypeAndDate(login,
                    FollowDealScorePeriodTypeEnum.ALL.getCode(), date);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public void calcAndSaveResultByDaily(List<FollowDealScoreDailyTable> dailyTables) throws ServiceException {
        try {
            if (CollectionUtils.isEmpty(dailyTables)) {
                return;
            }
            Date now = new Date();
            List<FollowDealScoreResultTable> tables = Lists.newArrayList();
            for (FollowDealScoreDailyTable dailyTable : dailyTables) {
                // copyProperties fills the result row from the same-named properties of the daily
                // row, so the sub-scores that calcTotalScore reads come from the daily row.
                FollowDealScoreResultTable table = FollowDealScoreResultTable.getInstance();
                BeanUtils.copyProperties(dailyTable, table);
                table.setTotalScore(calcTotalScore(table));
                table.setAddTime(now);
                tables.add(table);
            }
            // Ranking has to come after every total is set, because the sort compares totalScore.
            sortAndRank(tables);
            batchSave(tables);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public void batchSave(List<FollowDealScoreResultTable> tables) throws ServiceException {
        try {
            // ListSplitUtil splits the list into sublists, and each sublist goes to one mapper
            // batch insert.
            List<List<FollowDealScoreResultTable>> lists = ListSplitUtil.split(tables);
            for (List<FollowDealScoreResultTable> list : lists) {
                followDealScoreResultMapper.batchSave(list);
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    private void sortAndRank(List<FollowDealScoreResultTable> tables) {
        // highest total score first, ties broken by higher volume
        Collections.sort(tables, (t1, t2) -> {
            int compare = t2.getTotalScore().compareTo(t1.getTotalScore());
            if (compare == 0) {
                return t2.getVolume().compareTo(t1.getVolume());
            }
            return compare;
        });

        // Ranks follow list order starting at 1, so rows tied on both score and volume still get
        // distinct ranks. Collections.sort is stable, so such rows keep their input order. For
        // example, totals 80, 90 and 90 with volumes 5, 3 and 7 sort to 90/7, 90/3, 80/5 and get
        // ranks 1, 2 and 3.
        for (int i = 0; i < tables.size(); i++) {
            FollowDealScoreResultTable table = tables.get(i);
            table.setRanking(i + 1);
        }
    }

    // weighted sum of the individual sub-scores
    private Float calcTotalScore(FollowDealScoreResultTable table) throws Exception {
        // The weights add up to 1.0, so if every sub-score is the same value, the total equals
        // that value. For example, sub-scores 100, 80, 50, 60 and 40 give 35 + 20 + 5 + 12 + 4 =
        // 76.
        return table.getCumulativeEquityScore() * 0.35F
                + table.getPrincipalScore() * 0.25F
                + table.getWithdrawalScore() * 0.1F
                + table.getCumulativeProfitScore() * 0.2F
                + table.getVolumeScore() * 0.1F;
    }

}
