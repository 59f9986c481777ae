/*
 * Declares the subscription operations used by the scheduled jobs: lookups by time window, status,
 * ids and deal logins or ids; batch updates of clear values and equity; subscribe and unsubscribe;
 * a summary report; and zombie clearing. The types link these calls. findValidInfo,
 * findByDateBetween and findAllByStatus return FollowDealSubscribeTable lists of the kind
 * batchUpdateClear accepts. findByIdList returns the commission views that batchUpdateEquity
 * takes.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.follow.report.FollowDealSubscribeSummaryListDto;
import com.crm.rely.backend.core.dto.follow.report.FollowDealSubscribeSummarySumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.follow.subscribe.FollowDealSubscribeRedisEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;
import com.crm.rely.backend.core.pojo.view.FollowDealSubscribeCommissionView;
import com.crm.rely.backend.core.pojo.view.FollowDealSubscribeTaskView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 跟单者订阅关系表
 *
 * */
public interface FollowDealSubscribeService {

    List<FollowDealSubscribeTable> findValidInfo(Date calcTimeBefore);

    List<FollowDealSubscribeTable> findByDateBetween(Date startTime, Date endTime);

    /**
     * Takes the same kind of Integer clear value as batchUpdateExpireSubscribeClear, plus a
     * close-time cutoff, and keys each task view by a Long.
     */
    Map<Long, FollowDealSubscribeTaskView> mapByClear(Integer clear, Date closeTimeBefore);

    void batchUpdateClear(List<FollowDealSubscribeTable> allClose) throws Exception;

    void batchUpdateExpireSubscribeClear(Integer clear, Date expireTime) throws Exception;

    /**
     * The result pairs a list of per-row summary DTOs with a single sum DTO.
     */
    BaseReportResultDto<List<FollowDealSubscribeSummaryListDto>, FollowDealSubscribeSummarySumDto> summary(BaseIbReportListEntity entity) throws Exception;

    List<FollowDealSubscribeCommissionView> findByIdList(List<Long> idList) throws Exception;

    void batchUpdateEquity(List<FollowDealSubscribeCommissionView> allEquity) throws Exception;

    /**
     * Single-id overload; the next declaration accepts a list of ids instead.
     */
    void unsubscribe(Long id) throws Exception;

    void unsubscribe(List<Long> idList) throws Exception;

    List<FollowDealSubscribeTable> findAllByStatus(Integer status);

    void subscribe(FollowDealSubscribeRedisEntity entity) throws Exception;

    void updateCalcTime(FollowDealSubscribeTable item) throws Exception;

    FollowDealSubscribeCommissionView findViewById(Long id) throws Exception;

    void findAvailableUnsubscribe() throws Exception;

    void loggerById(Long id) throws Exception;

    Integer clearZombieSubscribe() throws Exception;

    /**
     * Returns rows for a list of deal logins; countValidDataByDealLogin takes the same kind of
     * list and returns only an Integer count.
     */
    List<FollowDealSubscribeTable> findAllValidDataByDealLogin(List<Long> dealLoginList) throws ServiceException;

    Integer countValidDataByDealLogin(List<Long> dealLoginList) throws ServiceException;

    /**
     * Id-based counterpart of the login lookup, paired in the same way with
     * countValidDataByDealIds for a count over the same list.
     */
    List<FollowDealSubscribeTable> findAllValidDataByDealId(List<Long> dealIdList) throws ServiceException;

    Integer countValidDataByDealIds(List<Long> dealIdList) throws ServiceException;
}
