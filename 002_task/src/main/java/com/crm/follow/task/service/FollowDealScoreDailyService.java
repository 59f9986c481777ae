/*
 * Declares the daily score rows of deal-score periods: seeding the first day's rows for a period,
 * either from the period alone or from equity views, saving batches, reading rows by date and
 * period, and listing trade history and deposit or withdrawal views for a date.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.pojo.table.FollowDealScoreDailyTable;
import com.crm.rely.backend.core.pojo.table.FollowDealScorePeriodTable;
import com.crm.rely.backend.core.pojo.view.FollowCptTradeHistoryView;
import com.crm.rely.backend.core.pojo.view.FollowDealScorePeriodEquityView;
import com.crm.rely.backend.core.pojo.view.TradeDwView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;

public interface FollowDealScoreDailyService {

    void addFirstDailyDataByPeriodInfo(FollowDealScorePeriodTable period) throws ServiceException;

    void batchSave(List<FollowDealScoreDailyTable> followDealScoreDailyTables) throws ServiceException;

    List<FollowDealScoreDailyTable> findByDateAndPeriodId(Date date, Long periodId) throws ServiceException;

    List<FollowCptTradeHistoryView> listTradeByDate(Date date) throws ServiceException;

    List<TradeDwView> listDwByDate(Date date) throws ServiceException;

    /**
     * Declares no checked exception and takes period id before date, the reverse of
     * findByDateAndPeriodId.
     */
    List<FollowDealScoreDailyTable> getByPeriodIdAndDate(Long periodId, Date date);

    void addFirstDailyDataByEquityViews(List<FollowDealScorePeriodEquityView> newEquityViews, FollowDealScorePeriodTable period) throws ServiceException;

}
