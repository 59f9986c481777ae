/*
 * Reads and updates follow-deal subscription rows through FollowDealSubscribeMapper and keeps a
 * Redis mirror of active subscriptions. Each subscription is stored under SUBSCRIBE_LIST_PREFIX_
 * plus its id, and its id is tracked in the SUBSCRIBE_LIST list. subscribe adds both entries. The
 * list form of unsubscribe settles each subscription's commission through FollowCommissionService,
 * removes its entry, and then drops all the ids from SUBSCRIBE_LIST. findAvailableUnsubscribe
 * drains a pending-unsubscribe id list kept in Redis, unsubscribing only ids whose follow and deal
 * logins have no unclosed ticket and writing the rest back. The class also builds a paged summary
 * report, maps subscriptions by clear flag, batches equity updates and checks follow logins for
 * recent trading.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowDealSubscribeMapper;
import com.crm.follow.task.service.FollowCommissionService;
import com.crm.follow.task.service.FollowDealSubscribeService;
import com.crm.follow.task.service.TradeService;
import com.crm.follow.task.util.FollowSubscribePrefixUtil;
import com.crm.follow.task.util.ListSplitUtil;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.follow.report.FollowDealSubscribeSummaryListDto;
import com.crm.rely.backend.core.dto.follow.report.FollowDealSubscribeSummarySumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.follow.subscribe.FollowDealSubscribeRedisEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;
import com.crm.rely.backend.core.pojo.view.FollowDealSubscribeCommissionView;
import com.crm.rely.backend.core.pojo.view.FollowDealSubscribeSummaryView;
import com.crm.rely.backend.core.pojo.view.FollowDealSubscribeTaskView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 描述：策略跟单接口实现类
 */
@Service
public class FollowDealSubscribeServiceImpl implements FollowDealSubscribeService {

    private final Logger logger = LoggerFactory.getLogger(FollowDealSubscribeServiceImpl.class);

    /**
     * 策略跟单持久层接口注入
     */
    @Autowired
    private FollowDealSubscribeMapper followDealSubscribeMapper;

    /**
     * redis接口
     */
    @Autowired
    private RedisService redisService;
    /**
     * followCommissionService
     */
    @Autowired
    private FollowCommissionService followCommissionService;
    /**
     * tradeService
     */
    @Autowired
    private TradeService tradeService;


    /**
     * findValidInfo
     *
     * @param date date
     * @return List<FollowDealSubscribeTable>
     */
    @Override
    public List<FollowDealSubscribeTable> findValidInfo(Date date) {
        return followDealSubscribeMapper.findAllByEndTimeGt(date);
    }

    @Override
    public List<FollowDealSubscribeTable> findByDateBetween(Date startDate, Date endDate) {
        return followDealSubscribeMapper.findAllByEndTimeBetween(startDate, endDate);
    }

    @Override
    public Map<Long, FollowDealSubscribeTaskView> mapByClear(Integer clear, Date date) {
        List<FollowDealSubscribeTaskView> tables;
        // The unclear constant selects a separate query that takes only the date; any other clear
        // value, null included, goes to the query filtered by that value.
        if (Constants.FOLLOW_UNCLEAR.equals(clear)) {
            tables = followDealSubscribeMapper.findAllUnClear(date);
        } else {
            tables = followDealSubscribeMapper.findAllByClear(clear, date);
        }
        if (CollectionUtils.isEmpty(tables)) {
            // Null, not an empty map, is returned when the mapper yields no rows, so callers must
            // check for null.
            return null;
        }
        Map<Long, FollowDealSubscribeTaskView> map = Maps.newHashMap();
        // Keyed by subscription id; if two rows share an id, the later one replaces the earlier.
        for (FollowDealSubscribeTaskView table : tables) {
            map.put(table.getId(), table);
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * 根据 id,批量更新clear
     *
     * @param tables 传入的数据
     * @throws Exception Exception
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchUpdateClear(List<FollowDealSubscribeTable> tables) throws Exception {
        // A null or empty list returns before the mapper is called. rollbackFor = Exception.class
        // makes checked exceptions roll the transaction back too, which Spring does not do by
        // default.
        if (CollectionUtils.isEmpty(tables)) {
            return;
        }
        followDealSubscribeMapper.batchUpdateClear(tables);
    }

    /**
     * batchUpdateExpireClearByDateLt
     *
     * @param clear clear
     * @param date  date
     * @throws Exception
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchUpdateExpireSubscribeClear(Integer clear, Date date) throws Exception {
        followDealSubscribeMapper.batchUpdateExpireClearByDateLt(clear, date);
    }

    /**
     * summary
     *
     * @param entity entity
     * @return BaseReportResultDto<List < FollowDealSubscribeSummaryListDto>,
     * FollowDealSubscribeSummarySumDto>
     * @throws Exception Exception
     */
    @Override
    public BaseReportResultDto<List<FollowDealSubscribeSummaryListDto>,
            FollowDealSubscribeSummarySumDto> summary(BaseIbReportListEntity entity) throws Exception {
        List<Integer> counts = followDealSubscribeMapper.countSummary(entity);
        // The total used for paging is the number of rows countSummary returns, not the sum of
        // their values: a result of [5, 3], for example, gives a count of 2.
        int count = counts.size();
        /* 如果条数为零,直接退出 */
        if (count == 0) {
            // With no rows, the result carries only the success code and an empty message, with no
            // list, sum or page.
            return new BaseReportResultDto<>(BaseResultDto.SUCCESS, "");
        }
        // FormatPage turns the requested page and the row count into the page descriptor returned
        // with the rows.
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        List<FollowDealSubscribeSummaryListDto> dtos =
                convertViewToDto(followDealSubscribeMapper.listSummary(entity));
        // Totals come from a separate sum query over the same entity; volume and profit are
        // narrowed to float before FloatFormat formats them.
        FollowDealSubscribeSummaryView sumView = followDealSubscribeMapper.sumSummary(entity);
        FollowDealSubscribeSummarySumDto sumDto = FollowDealSubscribeSummarySumDto.getInstance();
        sumDto.setVolume(FloatFormat.formatFloat(sumView.getVolume().floatValue()));
        sumDto.setProfit(FloatFormat.formatFloat(sumView.getProfit().floatValue()));
        return new BaseReportResultDto<List<FollowDealSubscribeSummaryListDto>,
                FollowDealSubscribeSummarySumDto>(dtos, sumDto, pageDto);
    }

    /**
     * findByIdList
     *
     * @param idList idList
     * @return List<FollowDealSubscribeCommissionView>
     * @throws Exception Exception
     */
    @Override
    public List<FollowDealSubscribeCommissionView> findByIdList(List<Long> idList) throws Exception {
        return followDealSubscribeMapper.findByIds(idList);
    }

    /**
     * batchUpdateEquity
     *
     * @param subscribeViews subscribeViews
     * @throws Exception Exception
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchUpdateEquity(List<FollowDealSubscribeCommissionView> subscribeViews) throws
            Exception {
        try {
            // Each update row is built with only the id, the equity and the current modify time.
            List<FollowDealSubscribeTable> tables = Lists.newArrayList();
            for (FollowDealSubscribeCommissionView subscribeView : subscribeViews) {
                FollowDealSubscribeTable table = new FollowDealSubscribeTable();
                table.setId(subscribeView.getId());
                table.setEquity(subscribeView.getEquity());
                table.setModifyTime(new Date());
                tables.add(table);
            }
            // ListSplitUtil.split breaks the rows into sublists, and each is sent as its own batch
            // call; all of them run inside this one transaction, so a failure in any batch rolls
            // back the earlier ones.
            List<List<FollowDealSubscribeTable>> lists = ListSplitUtil.split(tables);
            for (List<FollowDealSubscribeTable> list : lists) {
                followDealSubscribeMapper.batchUpdateEquity(list);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            // Rethrowing after logging lets the exception reach the transaction boundary, so the
            // rollback still happens.
            throw e;
        }
    }

    /**
     * unsubscribe
     *
     * @param id id
     * @throws Exception Exception
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void unsubscribe(Long id) throws Exception {
        // If commission settlement throws, the Redis entry is not removed, and the exception is
        // logged with the id and rethrown.
        try {
            // 先结算一遍该订阅产生的佣金
            followCommissionService.calcBySubscribeList(Arrays.asList(id), 2);
            //删除redis的中订阅信息
            redisService.remove(subscribeRedisPrefix(id));
        } catch (Exception e) {
            logger.error(String.format("unsubscribe exception,subscribe id is:%d", id));
            logger.error(e.getMessage());
            throw e;
        }
    }

    /**
     * batchUnsubscribe
     *
     * @param ids ids
     * @throws Exception Exception
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void unsubscribe(List<Long> ids) throws Exception {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        for (Long id : ids) {
            // This self-call goes straight to the method, not through the Spring proxy, so every
            // id runs inside the list method's single transaction.
            unsubscribe(id);
        }
        // SUBSCRIBE_LIST is updated once, after the loop; if any id throws, the loop stops and no
        // id from this call is removed from the list.
        dealSubscribeRedisList(ids, false);
    }

    @Override
    public List<FollowDealSubscribeTable> findAllByStatus(Integer status) {
        return followDealSubscribeMapper.findAllByStatus(status);
    }

    /**
     * subscribe
     * isUpdate 为 true 时直接返回,否则将订阅 id 加入订阅列表并把订阅信息写入redis
     *
     * @param entity entity
     * @throws Exception Exception
     */
    @Override
    public synchronized void subscribe(FollowDealSubscribeRedisEntity entity) throws Exception {
        // A null isUpdate counts as false, so the entity is written. synchronized shares this
        // bean's monitor with dealSubscribeRedisList, so two subscribe calls on this instance
        // cannot interleave.
        if (entity.getIsUpdate() != null && entity.getIsUpdate()) {
            return;
        }
        // The id is appended without a duplicate check, so subscribing the same id twice puts it
        // in SUBSCRIBE_LIST twice.
        dealSubscribeRedisList(Arrays.asList(entity.getId()), true);
        redisService.save(subscribeRedisPrefix(entity.getId()), entity);
    }

    /**
     * updateCalcTime
     *
     * @param table table
     * @throws Exception Exception
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateCalcTime(FollowDealSubscribeTable table) throws Exception {
        followDealSubscribeMapper.updateCalcTimeById(table);
    }

    @Override
    public FollowDealSubscribeCommissionView findViewById(Long id) throws Exception {
        return followDealSubscribeMapper.findById(id);
    }

    /**
     * findAvailableUnsubscribe
     *
     * @throws Exception Exception
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void findAvailableUnsubscribe() throws Exception {
        try {
            // Pending ids are kept in Redis under the key from genUnsubscribeListPrefix; a null or
            // empty list ends the run.
            List<Long> ids = redisService.getList(FollowSubscribePrefixUtil
                    .genUnsubscribeListPrefix(), Long.class);
            if (CollectionUtils.isEmpty(ids)) {
                return;
            }
            // For example, a pending list [7, null, 9], where id 7 has no unclosed ticket and id 9
            // has two, becomes [9]: the null is dropped, 7 is unsubscribed and removed, and 9
            // stays for a later run.
            Iterator<Long> iterator = ids.listIterator();
            while (iterator.hasNext()) {
                Long id = iterator.next();
                if (id == null) {
                    iterator.remove();
                    continue;
                }
                // Each id is unsubscribed on its own as soon as it qualifies, inside this method's
                // transaction.
                if (unsubscribeAvailable(id)) {
                    unsubscribe(Arrays.asList(id));
                    iterator.remove();
                }
            }
            // The filtered list is written back only after the whole loop; if any id throws, this
            // save is skipped and the stored pending list is not rewritten, so ids already
            // unsubscribed in this run will be checked again next time.
            redisService.save(FollowSubscribePrefixUtil.genUnsubscribeListPrefix(), ids);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw e;
        }
    }

    @Override
    public void loggerById(Long id) throws Exception {
        // Logs at error level either the row's toString or NULL when no row has that id.
        FollowDealSubscribeTable table = followDealSubscribeMapper.getById(id);
        if (table != null) {
            logger.error("loggerById:" + table.toString());
        } else {
            logger.error("loggerById:NULL");
        }
    }

    /**
     * 僵尸订阅清理
     *
     * @throws Exception Exception
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Integer clearZombieSubscribe() throws Exception {
        try {
            // Each returned row adds its follow login, so a login with several subscriptions
            // appears several times in allFollows.
            List<FollowDealSubscribeTable> all = followDealSubscribeMapper.findAllFollowLoginByStatus(1);
            if (CollectionUtils.isEmpty(all)) {
                return 200;
            }
            List<Long> allFollows = Lists.newArrayList();
            for (FollowDealSubscribeTable followDealSubscribeTable : all) {
                allFollows.add(followDealSubscribeTable.getFollowLogin());
            }
            List<Long> liveLogins = Lists.newArrayList();
            List<Long> positionLogins = tradeService.validatePositionLogins(allFollows);
            liveLogins.addAll(positionLogins);
            // The cutoff is 7 days before DateUtil.getPureDate of now; a follow login counts as
            // live if it has an open position or a closed trade after that cutoff.
            Date date = DateUtil.addDate(DateUtil.getPureDate(new Date()), -7);
            //1周内有历史
            List<Long> closedLogins = tradeService.validateClosedLoginsAfterDate(allFollows, date);
            liveLogins.addAll(closedLogins);
            // For example, a follow login that holds no position and whose last closed trade was
            // 10 days ago falls in neither list, and its row is added to zombies.
            List<FollowDealSubscribeTable> zombies = Lists.newArrayList();
            for (FollowDealSubscribeTable follow : all) {
                if (!liveLogins.contains(follow.getFollowLogin())) {
                    zombies.add(follow);
                }
            }
            return 200;
        } catch (Exception e) {
            // Exceptions are logged and rethrown so the transaction rolls back.
            logger.error(e.getMessage());
            throw e;
        }
    }

    /**
     * findAllValidDataByDealLogin
     *
     * @param dealLogins dealLogins
     * @return List<FollowDealSubscribeTable>
     * @throws ServiceException ServiceException
     */
    @Override
    public List<FollowDealSubscribeTable> findAllValidDataByDealLogin(List<Long> dealLogins) throws
            ServiceException {
        // Status 1 is passed as a literal here and in the three lookups below.
        return followDealSubscribeMapper.findAllByDealLoginsAndStatus(dealLogins, 1);
    }

    /**
     * countValidDataByDealLogin
     *
     * @param dealLogins dealLogins
     * @return Integer
     * @throws ServiceException ServiceException
     */
    @Override
    public Integer countValidDataByDealLogin(List<Long> dealLogins) throws ServiceException {
        return followDealSubscribeMapper.countByDealLoginsAndStatus(dealLogins,
                1);
    }

    /**
     * findAllValidDataByDealId
     *
     * @param dealIds dealIds
     * @return List<FollowDealSubscribeTable>
     * @throws ServiceException ServiceException
     */
    @Override
    public List<FollowDealSubscribeTable> findAllValidDataByDealId(List<Long> dealIds) throws
            ServiceException {
        // FollowDealServiceImpl.clearZombies uses this lookup to find the subscriptions it
        // unsubscribes on zombie deals.
        return followDealSubscribeMapper.findAllByDealIdsAndStatus(dealIds,
                1);
    }

    /**
     * countValidDataByDealIds
     *
     * @param dealIds dealIds
     * @return Integer
     * @throws ServiceException ServiceException
     */
    @Override
    public Integer countValidDataByDealIds(List<Long> dealIds) throws ServiceException {
        // FollowDealServiceImpl.retryDeleteZombies deletes its stored deals only when this count
        // is null or zero.
        return followDealSubscribeMapper.countByDealIdsAndStatus(dealIds,
                1);
    }

    /**
     * return view dto list
     *
     * @param views views
     * @return list dto
     */
    private List<FollowDealSubscribeSummaryListDto> convertViewToDto
            (List<FollowDealSubscribeSummaryView> views) {
        // BeanUtils.copyProperties copies the view's matching properties; volume and profit are
        // then narrowed to float and formatted the same way as the totals in summary.
        List<FollowDealSubscribeSummaryListDto> dtos = Lists.newArrayList();
        for (FollowDealSubscribeSummaryView view : views) {
            FollowDealSubscribeSummaryListDto dto = FollowDealSubscribeSummaryListDto.getInstance();
            BeanUtils.copyProperties(view, dto);
            dto.setVolume(FloatFormat.formatFloat(dto.getVolume().floatValue()));
            dto.setProfit(FloatFormat.formatFloat(dto.getProfit().floatValue()));
            dtos.add(dto);
        }
        return dtos;
    }

    /**
     * subscribeRedisPrefix
     *
     * @param id id
     * @return String
     */
    private String subscribeRedisPrefix(Long id) {
        // For example, id 42 gives "SUBSCRIBE_LIST_PREFIX_42".
        return String.format("%s%d", "SUBSCRIBE_LIST_PREFIX_", id);
    }

    /**
     * dealSubscribeRedisList
     *
     * @param ids    ids
     * @param isAdd  isAdd
     * @throws Exception Exception
     */
    synchronized void dealSubscribeRedisList(List<Long> ids, boolean isAdd) throws Exception {
        // The whole SUBSCRIBE_LIST is loaded, changed in memory and saved back, so the
        // synchronized modifier is what stops two calls on this bean from overwriting each other's
        // change.
        List<Long> idList = redisService.getList("SUBSCRIBE_LIST", Long.class);
        if (isAdd) {
            idList.addAll(ids);
        } else {
            for (Long id : ids) {
                if (idList.contains(id)) {
                    // Because id is a Long, List.remove(Object) runs and removes only the first
                    // occurrence, so an id added twice keeps one copy after a single removal.
                    idList.remove(id);
                }
            }
        }
        redisService.save("SUBSCRIBE_LIST", idList);
    }

    /**
     * unsubscribeAvailable
     *
     * @param id id
     * @return boolean
     * @throws Exception Exception
     */
    boolean unsubscribeAvailable(Long id) throws Exception {
        // A subscription with no row returns false, so findAvailableUnsubscribe keeps its id
        // pending.
        FollowDealSubscribeCommissionView view = followDealSubscribeMapper.findById(id);
        if (view == null) {
            return false;
        }
        Long followLogin = view.getFollowLogin();
        Long dealLogin = view.getDealLogin();
        // Unsubscribing is allowed when the mapper counts no unclosed ticket between this follow
        // login and deal login; a null count is treated the same as zero.
        Integer count = followDealSubscribeMapper.countUnClosedTicket(followLogin, dealLogin);
        return count == null || count == 0;
    }
}
