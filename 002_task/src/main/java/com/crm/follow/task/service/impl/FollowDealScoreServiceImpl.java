/*
 * Supplies followed-account equity data for scoring and registers a new account into the current
 * periods. findAllValidDealEquity gathers equity views with the passed status for two platform
 * codes. dealNewFollowDealEquity converts an incoming equity entity into a view and adds first
 * daily rows for it under the current ALL, weekly and monthly periods. It then updates the equity
 * list cached in Redis under a fixed key.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.service.FollowDealScoreDailyService;
import com.crm.follow.task.service.FollowDealScorePeriodService;
import com.crm.follow.task.service.FollowDealScoreService;
import com.crm.follow.task.service.FollowDealService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.entity.follow.score.FollowDealScoreEquityEntity;
import com.crm.rely.backend.core.enums.FollowDealScorePeriodTypeEnum;
import com.crm.rely.backend.core.pojo.table.FollowDealScorePeriodTable;
import com.crm.rely.backend.core.pojo.view.FollowDealScorePeriodEquityView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class FollowDealScoreServiceImpl implements FollowDealScoreService {

    private static final Logger log = LoggerFactory.getLogger(FollowDealScoreServiceImpl.class);

    @Autowired
    private FollowDealService followDealService;
    @Autowired
    private RedisService redisService;
    @Autowired
    private FollowDealScorePeriodService followDealScorePeriodService;
    @Autowired
    private FollowDealScoreDailyService followDealScoreDailyService;

    @Override
    public List<FollowDealScorePeriodEquityView> findAllValidDealEquity() throws ServiceException {
        try {
            // Results of both queries are appended to this list, and null or empty results are
            // skipped. The method therefore returns an empty list rather than null when neither
            // platform has data.
            List<FollowDealScorePeriodEquityView> equityViews = Lists.newArrayList();
            List<FollowDealScorePeriodEquityView> views =
                followDealService.findAllEquityByPlatformAndStatus("MT4", Constants.PASSED_STATUS);
            if (!CollectionUtils.isEmpty(views)) {
                equityViews.addAll(views);
            }
            views = followDealService.findAllEquityByPlatformAndStatus("MT5", Constants.PASSED_STATUS);
            if (!CollectionUtils.isEmpty(views)) {
                equityViews.addAll(views);
            }

            return equityViews;
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * synchronized makes calls on this instance run one at a time, so two registrations cannot
     * interleave the read, edit and save of the cached list.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public synchronized void dealNewFollowDealEquity(FollowDealScoreEquityEntity entity) throws ServiceException {
        try {
            FollowDealScorePeriodEquityView view = new FollowDealScorePeriodEquityView();
            BeanUtils.copyProperties(entity, view);

            // All three period lookups use today's date without its time. The ALL lookup ignores
            // it, while the weekly and monthly lookups pass it to the mapper to pick their period.
            Date date = DateUtil.getPureDate(new Date());
            // The single view is wrapped in a list because addFirstDailyDataByEquityViews takes a
            // list, and the same list is reused for all three periods.
            List<FollowDealScorePeriodEquityView> equityViews = Arrays.asList(view);
            FollowDealScorePeriodTable periodTable =
                followDealScorePeriodService.findValidDataByTimeAndPeriodType(date, FollowDealScorePeriodTypeEnum.ALL.getCode());
            followDealScoreDailyService.addFirstDailyDataByEquityViews(equityViews, periodTable);

            periodTable =
                followDealScorePeriodService.findValidDataByTimeAndPeriodType(date, FollowDealScorePeriodTypeEnum.WEEKLY.getCode());
            followDealScoreDailyService.addFirstDailyDataByEquityViews(equityViews, periodTable);

            periodTable =
                followDealScorePeriodService.findValidDataByTimeAndPeriodType(date, FollowDealScorePeriodTypeEnum.MONTHLY.getCode());
            followDealScoreDailyService.addFirstDailyDataByEquityViews(equityViews, periodTable);

            // replace any cached equity entry for this login with the new one
            List<FollowDealScorePeriodEquityView> views
                = redisService.getList("FOLLOW_SCORE_PERIOD_DEAL_EQUITY_PREFIX", FollowDealScorePeriodEquityView.class);
            ListIterator<FollowDealScorePeriodEquityView> ite = views.listIterator();
            // The loop stops at the first matching login, so only one stale entry is removed. The
            // new view is appended at the end whether or not a match was found.
            while (ite.hasNext()) {
                FollowDealScorePeriodEquityView equityView = ite.next();
                if (equityView.getLogin().equals(entity.getLogin())) {
                    ite.remove();
                    break;
                }
            }
            views.add(view);
            // The whole edited list is written back under the same key it was read from.
            redisService.saveList("FOLLOW_SCORE_PERIOD_DEAL_EQUITY_PREFIX", views);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

}
