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
     * Entries are keyed by Long, so two views with the same key cannot both be kept.
     */
    Map<Long, FollowDealSubscribeTaskView> mapByClear(Integer clear, Date closeTimeBefore);

    void batchUpdateClear(List<FollowDealSubscribeTable> allClose) throws Exception;

    void batchUpdateExpireSubscribeClear(Integer clear, Date expireTime) throws Exception;

    BaseReportResultDto<List<FollowDealSubscribeSummaryListDto>, FollowDealSubscribeSummarySumDto> summary(BaseIbReportListEntity entity) throws Exception;

    List<FollowDealSubscribeCommissionView> findByIdList(List<Long> idList) throws Exception;

    void batchUpdateEquity(List<FollowDealSubscribeCommissionView> allEquity) throws Exception;

    /**
     * Overloaded with a List<Long> form, so a bare null argument will not compile as ambiguous.
     */
    void unsubscribe(Long id) throws Exception;

    void unsubscribe(List<Long> idList) throws Exception;

    List<FollowDealSubscribeTable> findAllByStatus(Integer status);

    void subscribe(FollowDealSubscribeRedisEntity entity) throws Exception;

    void updateCalcTime(FollowDealSubscribeTable item) throws Exception;

    FollowDealSubscribeCommissionView findByViewId(Long id) throws Exception;

    void findAvailableUnsubscribe() throws Exception;

    void loggerById(Long id) throws Exception;

    /**
     * Boxed Integer count; unboxing a null result throws NullPointerException.
     */
    Integer clearZombieSubscribe() throws Exception;

    List<FollowDealSubscribeTable> findAllValidDataByDealLogin(List<Long> dealLoginList) throws ServiceException;

    /**
     * Returns a boxed Integer count rather than the rows.
     */
    Integer countValidDataByFollowLogin(List<Long> loginList) throws ServiceException;

    List<FollowDealSubscribeTable> findAllValidDataByDealId(List<Long> dealIdList) throws ServiceException;

    /**
     * Returns a boxed Integer count rather than the rows that findAllValidDataByDealId returns.
     */
    Integer countValidDataByDealIds(List<Long> dealIdList) throws ServiceException;
}
