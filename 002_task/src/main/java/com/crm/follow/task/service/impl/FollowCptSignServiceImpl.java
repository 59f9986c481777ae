/*
 * Handles sign-ups for follow competitions and the jobs that act on them. A sign-up is checked
 * against the competition's sign-up and race windows, the account type, the deposit made since
 * sign-up opened and entries in other activities. It is then stored as a READY row, counted
 * through followCptInfoService, and added to a per-competition equity list in Redis. The scheduled
 * methods use the READY rows in several ways: they gather equity and trade data for the MT4 and
 * MT5 platforms, remove accounts whose equity drops below the minimum after a withdrawal, and
 * reset race-start equity and write the first daily rows when the race starts. Removals always
 * pair a status change with a count change of -1, which mirrors the +1 made at sign-up.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.CustomInfoMapper;
import com.crm.follow.task.dao.mapper.FollowCptSignMapper;
import com.crm.follow.task.service.AccountInfoService;
import com.crm.follow.task.service.FollowCptDailyService;
import com.crm.follow.task.service.FollowCptInfoService;
import com.crm.follow.task.service.FollowCptSignService;
import com.crm.follow.task.service.TradeDwService;
import com.crm.rely.backend.core.constant.FollowCptSignStatusEnum;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptSignDto;
import com.crm.rely.backend.core.entity.account.info.AccountInfoSingleEntity;
import com.crm.rely.backend.core.entity.base.DateIntervalEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignActiveEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignInEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignLoginsEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignSearchEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignTradeEntity;
import com.crm.rely.backend.core.enums.CustomGroupType;
import com.crm.rely.backend.core.enums.FollowCptSignStatus;
import com.crm.rely.backend.core.pojo.table.CustomInfoTable;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.table.FollowCptDailyTable;
import com.crm.rely.backend.core.pojo.table.FollowCptInfoTable;
import com.crm.rely.backend.core.pojo.table.FollowCptSignTable;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.core.pojo.view.FollowCptLoginJoinOtherActivityView;
import com.crm.rely.backend.core.pojo.view.FollowCptSignEquityView;
import com.crm.rely.backend.core.pojo.view.FollowCptTradeHistoryView;
import com.crm.rely.backend.core.pojo.view.TradeDwView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class FollowCptSignServiceImpl implements FollowCptSignService {
    private final Logger logger = LoggerFactory.getLogger(FollowCptSignServiceImpl.class);

    @Autowired
    private FollowCptSignMapper followCptSignMapper;
    @Autowired
    private FollowCptInfoService followCptInfoService;
    @Autowired
    private AccountInfoService accountInfoService;
    @Autowired
    private TradeDwService tradeDwService;
    @Autowired
    private CustomInfoMapper customInfoMapper;
    @Autowired
    private RedisService redisService;
    @Autowired
    private FollowCptDailyService followCptDailyService;
    @Autowired
    @Lazy
    private FollowCptSignServiceImpl followCptSignService;

    /**
     * Concatenates READY sign-ups queried for MT4 first, then MT5, so all MT4 rows come before MT5
     * rows; a null or empty result for either platform adds nothing, and the method never returns
     * null.
     */
    @Override
    public List<FollowCptSignEquityView> findAllAccountEquity() throws Exception {
        List<FollowCptSignEquityView> followCptSignEquityViews = Lists.newArrayList();
        // 查询出MT4报名表中，有哪些是进行中的活动
        List<FollowCptSignEquityView> data = followCptSignMapper.findAllEquityByPlatformAndStatus("MT4", FollowCptSignStatus.READY.getCode());
        if (!CollectionUtils.isEmpty(data)) {
            followCptSignEquityViews.addAll(data);
        }
        data = followCptSignMapper.findAllEquityByPlatformAndStatus("MT5", FollowCptSignStatus.READY.getCode());
        if (!CollectionUtils.isEmpty(data)) {
            followCptSignEquityViews.addAll(data);
        }
        return followCptSignEquityViews;
    }

    /**
     * One parameter entity is reused for both platforms: only the platform is switched between the
     * MT4 and MT5 queries, so both share the same interval, ym and status filter.
     */
    @Override
    public List<FollowCptTradeHistoryView> listTradeByDate(Date date) throws Exception {
        List<FollowCptTradeHistoryView> tradeHistoryViews = Lists.newArrayList();
        FollowCptSignTradeEntity entity = generateSqlParamEntity(date);

        entity.setPlatform("MT4");
        List<FollowCptTradeHistoryView> data = followCptSignMapper.findDailyTradeHistory(entity);
        if (!CollectionUtils.isEmpty(data)) {
            tradeHistoryViews.addAll(data);
        }
        entity.setPlatform("MT5");
        data = followCptSignMapper.findDailyTradeHistory(entity);
        if (!CollectionUtils.isEmpty(data)) {
            tradeHistoryViews.addAll(data);
        }
        return tradeHistoryViews;
    }

    /**
     * Uses the same interval, ym and status parameters as listTradeByDate but sets no platform and
     * issues a single query; null becomes an empty list.
     */
    @Override
    public List<TradeDwView> listDwByDate(Date date) throws Exception {
        FollowCptSignTradeEntity entity = generateSqlParamEntity(date);
        List<TradeDwView> dwViews = followCptSignMapper.findDailyTradeDw(entity);
        return CollectionUtils.isEmpty(dwViews) ? Lists.newArrayList() : dwViews;
    }

    /**
     * Returns an empty list instead of null when the mapper finds nothing.
     */
    @Override
    public List<FollowCptSignTable> findAllByStatus(Integer status) throws Exception {
        List<FollowCptSignTable> tables = followCptSignMapper.findAllByStatus(status);
        return CollectionUtils.isEmpty(tables) ? Lists.newArrayList() : tables;
    }

    /**
     * A null count from the mapper is treated the same as zero, so the result is false.
     */
    @Override
    public boolean existsByCptId(Long cptId) throws ServiceException {
        Integer amount = followCptSignMapper.countByCptId(cptId);
        return amount != null && amount > 0;
    }

    /**
     * Validation runs in order and throws the first failing code: duplicate customer for this
     * competition, missing competition, sign-up time outside both windows, account type or deposit
     * not allowed, other activity joined, then missing account or customer. Only after all of them
     * pass are the sign-up row, the competition count (+1), an optional daily row and the Redis
     * list written. rollbackFor Exception means a failure in any later step, including the Redis
     * save, undoes the database writes. synchronized serializes calls on this bean instance.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public synchronized void signIn(FollowCptSignInEntity entity) throws ServiceException {
        // 用户不能重复报名
        if (existsByCustomId(entity.getCustomId(), entity.getCptId())) {
            throw new ServiceException("apply_exists");
        }

        // 活动详情
        FollowCptInfoTable infoTable = followCptInfoService.getById(entity.getCptId());
        if (infoTable == null) {
            throw new ServiceException("info_not_found");
        }
        // ready - 报名期间
        Integer status = getSignStatus(entity.getAddTime(), infoTable);
        // getSignStatus returns READY inside the sign-up window, GO inside the race window and 0
        // otherwise, so sign-up is allowed both before and during the race; the stored status
        // below is READY in either case.
        if (status == 0) {
            throw new ServiceException("not_in_cpt_time");
        }
        // 小额账户不允许参加
        if (!loginLimitValid(entity.getLogin(), infoTable)) {
            // A false result covers the wrong account type, a missing type, no deposit since
            // sign-up opened, or a deposit below the limit; a login row that does not exist throws
            // info_not_found inside the check instead.
            throw new ServiceException("login_not_allow_cpt");
        }
        // 已经参加其它活动
        if (hasJoinOtherActivity(entity.getLogin())) {
            throw new ServiceException("login_not_allow_cpt");
        }

        // 报名保存数据
        AccountInfoView accountInfoView = accountInfoService.getAccountByLogin(entity.getLogin());
        // The account view supplies the platform and the equity at sign-up, which becomes
        // raceStartEquity.
        if (accountInfoView == null) {
            throw new ServiceException("info_not_found");
        }
        // 报名表需要保存邮箱
        CustomInfoTable customInfoTable = customInfoMapper.getById(entity.getCustomId());
        // The customer row is read only to copy its email onto the sign-up.
        if (customInfoTable == null) {
            throw new ServiceException("info_not_found");
        }
        // copyProperties fills the properties that have the same names on the request entity; the
        // four setters that follow then override status, platform, start equity and email.
        FollowCptSignTable signTable = new FollowCptSignTable();
        BeanUtils.copyProperties(entity, signTable);
        signTable.setStatus(FollowCptSignStatus.READY.getCode());
        signTable.setPlatform(accountInfoView.getPlatform());
        signTable.setRaceStartEquity(accountInfoView.getEquity());
        signTable.setEmail(customInfoTable.getEmail());
        followCptSignMapper.insert(signTable);
        // +1 registers this sign-up with the competition; kickoutById and the withdrawal check use
        // -1 with the same call.
        followCptInfoService.operateSignAmountAndLottery(entity.getCptId(), signTable, 1);

        // If the race has already started (judged by the current clock, not by addTime), the first
        // daily row is written at once with today's date from DateUtil.getPureDate and the sign-up
        // equity. dealRaceDateData only writes daily rows when it runs for the race start.
        try {
            Date date = DateUtil.getPureDate(new Date());
            if (isRaceStarted(infoTable)) {
                FollowCptDailyTable dailyTable = FollowCptDailyTable.getInstance();
                dailyTable.setCustomId(entity.getCustomId());
                dailyTable.setCId(entity.getCId());
                dailyTable.setLogin(entity.getLogin());
                dailyTable.setCptId(entity.getCptId());
                dailyTable.setCurrentEquity(accountInfoView.getEquity());
                dailyTable.setDate(date);
                followCptDailyService.batchSave(Lists.newArrayList(dailyTable));
            }
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }

        // 用户信息存入Redis
        List<FollowCptSignEquityView> followCptSignEquityViews = redisService.getList(String.format("%s_%d", "FOLLOW_CPT_ACCOUNT_EQUITY_PREFIX", infoTable.getId()), FollowCptSignEquityView.class);
        // Redis key is the prefix, an underscore and the competition id, e.g. id 12 gives
        // FOLLOW_CPT_ACCOUNT_EQUITY_PREFIX_12; a missing or empty list starts a new one.
        if (CollectionUtils.isEmpty(followCptSignEquityViews)) {
            followCptSignEquityViews = Lists.newArrayList();
        }
        // equity and raceStartEquity both hold the sign-up equity at this point.
        FollowCptSignEquityView followCptSignEquityView = new FollowCptSignEquityView();
        followCptSignEquityView.setCustomId(signTable.getCustomId());
        followCptSignEquityView.setCId(signTable.getCId());
        // 报名时的权益
        followCptSignEquityView.setEquity(signTable.getRaceStartEquity());
        followCptSignEquityView.setPlatform(signTable.getPlatform());
        followCptSignEquityView.setLogin(signTable.getLogin());
        followCptSignEquityView.setRaceStartEquity(signTable.getRaceStartEquity());
        followCptSignEquityView.setRaceStartDate(infoTable.getStartDate());
        // The list keeps at most one entry per login: a matching login is replaced in place,
        // otherwise the new view is appended. The whole list is then written back.
        boolean exists = false;
        for (int i = 0; i < followCptSignEquityViews.size(); i++) {
            FollowCptSignEquityView iterationView = followCptSignEquityViews.get(i);
            if (iterationView.getLogin().equals(followCptSignEquityView.getLogin())) {
                followCptSignEquityViews.set(i, followCptSignEquityView);
                exists = true;
                break;
            }
        }
        if (!exists) {
            followCptSignEquityViews.add(followCptSignEquityView);
        }
        // A Redis failure becomes a ServiceException, which triggers the rollback; the database
        // rows inserted above are then undone.
        try {
            redisService.saveList(String.format("%s_%d", "FOLLOW_CPT_ACCOUNT_EQUITY_PREFIX", infoTable.getId()), followCptSignEquityViews);
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 用户有没有参加其他奖励活动
     *
     * @param login
     * @return
     * @throws ServiceException
     */
    private boolean hasJoinOtherActivity(Long login) throws ServiceException {
        // Any key for the login counts as joined, whatever amount it maps to, including 0.
        Map<Long, Integer> map = getOtherActivityMap(Lists.newArrayList(login));
        return map.get(login) != null;
    }

    /**
     * 查询哪些login参加过其他活动
     *
     * @param logins
     * @return
     * @throws ServiceException
     */
    private Map<Long, Integer> getOtherActivityMap(List<Long> logins) throws ServiceException {
        // Four mapper queries run on the same login list, one per other activity, and their
        // results are merged into one map. When a login appears in several queries, the last
        // query's amount overwrites the earlier ones, so the value is one activity's amount, not a
        // total. Logins found by none of the queries have no key.
        Map<Long, Integer> activityAmountMap = Maps.newHashMap();
        // 所有logins是否参加过，客户百倍自由模式活动
        List<FollowCptLoginJoinOtherActivityView> followCptLoginJoinOtherActivityViews = followCptSignMapper.countCustomActivityHundred(logins);
        if (!CollectionUtils.isEmpty(followCptLoginJoinOtherActivityViews)) {
            for (FollowCptLoginJoinOtherActivityView followCptLoginJoinOtherActivityView : followCptLoginJoinOtherActivityViews) {
                activityAmountMap.put(followCptLoginJoinOtherActivityView.getLogin(), followCptLoginJoinOtherActivityView.getAmount());
            }
        }
        // 所有logins是否参加过，代理百倍vip模式活动
        followCptLoginJoinOtherActivityViews = followCptSignMapper.countCustomActivityHundredAgentVip(logins);
        if (!CollectionUtils.isEmpty(followCptLoginJoinOtherActivityViews)) {
            for (FollowCptLoginJoinOtherActivityView followCptLoginJoinOtherActivityView : followCptLoginJoinOtherActivityViews) {
                activityAmountMap.put(followCptLoginJoinOtherActivityView.getLogin(), followCptLoginJoinOtherActivityView.getAmount());
            }
        }
        // 所有logins是否参加过，代理百倍自由模式活动
        followCptLoginJoinOtherActivityViews = followCptSignMapper.countCustomActivityHundredAgent(logins);
        if (!CollectionUtils.isEmpty(followCptLoginJoinOtherActivityViews)) {
            for (FollowCptLoginJoinOtherActivityView followCptLoginJoinOtherActivityView : followCptLoginJoinOtherActivityViews) {
                activityAmountMap.put(followCptLoginJoinOtherActivityView.getLogin(), followCptLoginJoinOtherActivityView.getAmount());
            }
        }
        // 所有logins是否参加过，期中豪礼退佣金活动
        followCptLoginJoinOtherActivityViews = followCptSignMapper.countCustomActivityMidyearTenPercentGiveAmount(logins);
        if (!CollectionUtils.isEmpty(followCptLoginJoinOtherActivityViews)) {
            for (FollowCptLoginJoinOtherActivityView followCptLoginJoinOtherActivityView : followCptLoginJoinOtherActivityViews) {
                activityAmountMap.put(followCptLoginJoinOtherActivityView.getLogin(), followCptLoginJoinOtherActivityView.getAmount());
            }
        }
        return activityAmountMap;
    }

    /**
     * 比赛是否开始
     *
     * @param infoTable
     * @return
     */
    private boolean isRaceStarted(FollowCptInfoTable infoTable) {
        // Compares against the current time; the race counts as started from the exact start
        // instant onward.
        long raceStartTime = infoTable.getStartDate().getTime();
        long nowTime = new Date().getTime();
        return nowTime >= raceStartTime;
    }

    /**
     * Throws when the login has no row; every other failing condition returns false instead.
     */
    private boolean loginLimitValid(Long login, FollowCptInfoTable cptInfoTable) throws ServiceException {
        CustomLoginTable customLoginTable = accountInfoService.getByLogin(login);
        if (customLoginTable == null) {
            throw new ServiceException("info_not_found");
        }
        // A missing group type or type rejects the account even if its type would otherwise
        // qualify.
        if (customLoginTable.getGroupType() == null || customLoginTable.getType() == null) {
            return false;
        }
        // Only INSTANT and NEW_INSTANT account types can take part.
        if (!customLoginTable.getType().equals(CustomGroupType.INSTANT.getCode()) && !customLoginTable.getType().equals(CustomGroupType.NEW_INSTANT.getCode())) {
            return false;
        }
        // The deposit is looked up from the competition's sign-up start date onward. The limit is
        // inclusive: with minDepositLimit 100, a deposit of 100 passes and 99.5 fails. A login
        // with no entry in the map fails.
        Map<Long, Float> dwMap = tradeDwService.mapNewDwByLoginsAndDate(Lists.newArrayList(login), cptInfoTable.getSignStartDate());
        return dwMap.get(login) != null && !(dwMap.get(login) < cptInfoTable.getMinDepositLimit());
    }

    /**
     * Marks the sign-up VIOLATION_OUT and reverses its count with -1 in one transaction; an
     * unknown id throws info_not_found before anything changes.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void kickoutById(Long id) throws ServiceException {
        FollowCptSignTable table = followCptSignMapper.getById(id);
        if (table == null) {
            throw new ServiceException("info_not_found");
        }
        followCptSignMapper.updateStatusById(id, FollowCptSignStatus.VIOLATION_OUT.getCode());
        followCptInfoService.operateSignAmountAndLottery(table.getCptId(), table, -1);
    }

    /**
     * Throws info_not_found for an unknown id instead of returning null.
     */
    @Override
    public FollowCptSignDto searchSingle(Long id) throws ServiceException {
        FollowCptSignTable table = followCptSignMapper.getById(id);
        if (table == null) {
            throw new ServiceException("info_not_found");
        }
        return convertTableToDto(table);
    }

    /**
     * Counts first and builds the pager from that count before the zero check, so an empty search
     * still returns pager data but no list; a null count is handled like 0.
     */
    @Override
    public BaseResultWithPagerDto<List<FollowCptSignDto>> searchList(FollowCptSignSearchEntity entity) throws ServiceException {
        Integer amount = followCptSignMapper.countSearch(entity);
        PageDto pageDto = PageDto.format(entity, amount);
        if (amount == null || amount <= 0) {
            return ResultWithPagerDto.success(pageDto);
        }
        List<FollowCptSignTable> signTables = followCptSignMapper.listSearch(entity);
        List<FollowCptSignDto> dtoData = Lists.newArrayList();
        for (FollowCptSignTable table : signTables) {
            dtoData.add(convertTableToDto(table));
        }
        return ResultWithPagerDto.success(pageDto, dtoData);
    }

    /**
     * Filters the customer's accounts in three passes: type INSTANT or NEW_INSTANT, then deposit
     * since sign-up start at least minDepositLimit, then no entry in other activities. Each pass
     * only runs on logins that are still left. An empty list is returned early, before the
     * competition is loaded, so an unknown cptId only throws when at least one login passed the
     * type filter.
     */
    @Override
    public List<Long> getCustomValidLogins(FollowCptSignLoginsEntity entity) throws ServiceException {
        List<Long> logins = Lists.newArrayList();
        List<AccountInfoView> views = accountInfoService.getAllByCustomId(entity.getCustomId());
        if (CollectionUtils.isEmpty(views)) {
            return logins;
        }
        for (AccountInfoView accountInfoView : views) {
            if (accountInfoView.getType() == null) {
                continue;
            }
            // Unlike loginLimitValid, group type is not checked here; only type is.
            if (accountInfoView.getType().equals(CustomGroupType.INSTANT.getCode()) || accountInfoView.getType().equals(CustomGroupType.NEW_INSTANT.getCode())) {
                logins.add(accountInfoView.getLogin());
            }
        }
        if (CollectionUtils.isEmpty(logins)) {
            return logins;
        }

        FollowCptInfoTable cptInfoTable = followCptInfoService.getById(entity.getCptId());
        if (cptInfoTable == null) {
            throw new ServiceException("info_not_found");
        }
        // One batched deposit lookup covers all remaining logins, using the same inclusive
        // threshold as loginLimitValid.
        Map<Long, Float> dwMap = tradeDwService.mapNewDwByLoginsAndDate(logins, cptInfoTable.getSignStartDate());

        // Removes items through the iterator while iterating, which avoids the
        // ConcurrentModificationException a for-each loop with list.remove would throw.
        Iterator<Long> iterator = logins.listIterator();
        while (iterator.hasNext()) {
            Long login = iterator.next();
            if (dwMap.get(login) == null || (dwMap.get(login) < cptInfoTable.getMinDepositLimit())) {
                iterator.remove();
            }
        }

        // 参加过其他活动的，不允许使用
        if (!CollectionUtils.isEmpty(logins)) {
            // One batched query for every remaining login; any key present removes the login.
            Map<Long, Integer> otherActivityMap = getOtherActivityMap(logins);
            Iterator<Long> activityIterator = logins.listIterator();
            while (activityIterator.hasNext()) {
                Long login = activityIterator.next();
                if (otherActivityMap.get(login) != null) {
                    activityIterator.remove();
                }
            }
        }

        return logins;
    }

    /**
     * Returns early for no deposit or withdrawal rows or no pending competition. Otherwise each
     * pending competition is processed through the proxy in its own transaction, so a failure
     * stops the loop but does not undo competitions already processed. Every exception is rethrown
     * as a ServiceException carrying only the message.
     */
    @Override
    public void checkWithdrawalByCptInfoCode(List<TradeDwTable> dwTables) throws ServiceException {
        try {
            if (CollectionUtils.isEmpty(dwTables)) {
                return;
            }
            // 正在进行的数据
            List<FollowCptInfoTable> infoTables = followCptInfoService.findAllPendingInfoByDate(new Date());
            if (CollectionUtils.isEmpty(infoTables)) {
                return;
            }
            // 这个dw表里面的实际dw记录，是否有活动报名了
            for (FollowCptInfoTable cptInfoTable : infoTables) {
                followCptSignService.checkWithdrawalBySingleCptInfoCode(cptInfoTable, dwTables);
            }
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 处理一个活动，是否存在限制条件（出金）
     * @param cptInfoTable
     * @param dwTables
     * @throws ServiceException
     */
    @Transactional(rollbackFor = Exception.class)
    public void checkWithdrawalBySingleCptInfoCode(FollowCptInfoTable cptInfoTable, List<TradeDwTable> dwTables) throws ServiceException {
        // For one competition, finds READY sign-ups that have a withdrawal after their sign-up
        // time and removes those whose current equity is below minDepositLimit. They get
        // WITHDRAWAL_OUT and a -1 count each.
        try {
            // Only sign-ups with the READY code are considered, so accounts already removed are
            // not processed again.
            List<FollowCptSignTable> signTables = followCptSignMapper.getAllByStatusAndCptId(cptInfoTable.getId(), FollowCptSignStatus.READY.getCode());

            if (CollectionUtils.isEmpty(signTables)) {
                return;
            }
            List<Long> outLogins = Lists.newArrayList();
            List<FollowCptSignTable> outSignTables = Lists.newArrayList();

            // Keyed by login only; the platform kept is the one from the first qualifying record
            // for that login.
            Map<Long, TradeDwView> dwNumMap = Maps.newHashMap();
            for (FollowCptSignTable signTable : signTables) {
                for (TradeDwTable dwTable : dwTables) {
                    // A record qualifies when the login matches, closeTime is strictly after the
                    // sign-up addTime and the withdrawal is positive. Example: withdrawals of 30
                    // and 20 after sign-up sum to 50 for that login; a withdrawal that closed
                    // before sign-up is ignored.
                    if (dwTable.getLogin().equals(signTable.getLogin()) && dwTable.getCloseTime().getTime() > signTable.getAddTime().getTime() && dwTable.getWithdrawal() > 0) {
                        // 该条记录出金
                        Long login = dwTable.getLogin();
                        if (dwNumMap.get(dwTable.getLogin()) == null) {
                            TradeDwView dwView = TradeDwView.getInstance();
                            dwView.setPlatform(dwTable.getPlatform());
                            dwView.setWithdrawal(dwTable.getWithdrawal());
                            dwNumMap.put(login, dwView);
                        } else {
                            TradeDwView dwView = dwNumMap.get(login);
                            dwView.setWithdrawal(dwView.getWithdrawal() + dwTable.getWithdrawal());
                            dwNumMap.put(login, dwView);
                        }
                    }
                }
            }

            // Each login with at least one qualifying withdrawal becomes a login and platform
            // pair, so current account data is fetched in one batch.
            List<AccountInfoSingleEntity> accountInfoSingleEntities = Lists.newArrayList();
            dwNumMap.forEach((login, tradeDwView) -> {
                AccountInfoSingleEntity accountInfoSingleEntity = new AccountInfoSingleEntity();
                accountInfoSingleEntity.setPlatform(tradeDwView.getPlatform());
                accountInfoSingleEntity.setLogin(login);
                accountInfoSingleEntities.add(accountInfoSingleEntity);
            });
            if (!CollectionUtils.isEmpty(accountInfoSingleEntities)) {
                List<AccountInfoView> accountInfoViews = accountInfoService.listByLoginAndPlatform(accountInfoSingleEntities);
                if (!CollectionUtils.isEmpty(accountInfoViews)) {
                    for (AccountInfoView accountInfoView : accountInfoViews) {
                        // The decision uses current equity against minDepositLimit: with limit
                        // 100, equity 80 removes the login and equity 100 keeps it.
                        if (accountInfoView.getEquity() < cptInfoTable.getMinDepositLimit()) {
                            outLogins.add(accountInfoView.getLogin());
                            // Pairs each removed login with its first matching sign-up row, which
                            // is then passed to the count change.
                            for (FollowCptSignTable signTable : signTables) {
                                if (signTable.getLogin().equals(accountInfoView.getLogin())) {
                                    outSignTables.add(signTable);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // The status update covers all removed logins in one statement, followed by one -1
            // count change per paired sign-up row, all inside this method's transaction.
            if (!CollectionUtils.isEmpty(outLogins)) {
                // 提出出金不足的，减去份数
                followCptSignMapper.updateStatusByLoginsAndCptId(outLogins, cptInfoTable.getId(), FollowCptSignStatus.WITHDRAWAL_OUT.getCode());
                for (FollowCptSignTable signTable : outSignTables) {
                    followCptInfoService.operateSignAmountAndLottery(cptInfoTable.getId(), signTable, -1);
                }
            }

        } catch (Exception e) {
            // Wrapping every exception keeps the method's declared ServiceException while the
            // rollback rule still applies.
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Single bulk status update; no checks are made on the logins or the current status.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchUpdateStatusByLoginsAndCptId(List<Long> logins, Long cptId, Integer status) throws ServiceException {
        followCptSignMapper.updateStatusByLoginsAndCptId(logins, cptId, status);
    }

    /**
     * Runs at race start for one competition. It first rewrites raceStartEquity of READY sign-ups
     * with each account's current equity and keeps status READY. It then writes one daily row per
     * entry in the Redis equity list, dated today and using the equity stored there at sign-up
     * time. Any exception rolls back both steps.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void dealRaceDateData(Long cptId) throws ServiceException {
        try {
            // Builds login and platform pairs so current equity is fetched for all READY sign-ups
            // in one call.
            List<FollowCptSignTable> signTables = followCptSignMapper.getAllByStatusAndCptId(cptId, FollowCptSignStatus.READY.getCode());
            List<AccountInfoSingleEntity> accountInfoSingleEntities = Lists.newArrayList();
            for (FollowCptSignTable signTable : signTables) {
                AccountInfoSingleEntity entity = new AccountInfoSingleEntity();
                entity.setLogin(signTable.getLogin());
                entity.setPlatform(signTable.getPlatform());
                accountInfoSingleEntities.add(entity);
            }
            List<AccountInfoView> accountInfoViews = accountInfoService.listByLoginAndPlatform(accountInfoSingleEntities);
            List<FollowCptSignTable> signTableUpdates = Lists.newArrayList();
            Date now = new Date();
            // Only accounts the lookup returned get an update row; each row carries login, cptId,
            // new start equity, status and modifyTime for the batch update.
            for (AccountInfoView accountInfoView : accountInfoViews) {
                FollowCptSignTable signTable = new FollowCptSignTable();
                signTable.setLogin(accountInfoView.getLogin());
                signTable.setRaceStartEquity(accountInfoView.getEquity());
                signTable.setCptId(cptId);
                signTable.setModifyTime(now);
                signTable.setStatus(FollowCptSignStatus.READY.getCode());
                signTableUpdates.add(signTable);
            }
            if (!CollectionUtils.isEmpty(signTableUpdates)) {
                followCptSignMapper.updateStatusAndRaceStartEquityByLoginsAndCptId(signTableUpdates);
            }

            // Same key format as signIn, e.g. cptId 12 reads FOLLOW_CPT_ACCOUNT_EQUITY_PREFIX_12;
            // an empty or missing list skips the daily rows.
            List<FollowCptSignEquityView> followCptSignEquityViews = redisService.getList(String.format("%s_%d", "FOLLOW_CPT_ACCOUNT_EQUITY_PREFIX", cptId), FollowCptSignEquityView.class);
            if (!CollectionUtils.isEmpty(followCptSignEquityViews)) {
                Date date = DateUtil.getPureDate(new Date());
                List<FollowCptDailyTable> dailyTables = Lists.newArrayList();
                for (FollowCptSignEquityView signEquityView : followCptSignEquityViews) {
                    FollowCptDailyTable dailyTable = FollowCptDailyTable.getInstance();
                    dailyTable.setLogin(signEquityView.getLogin());
                    dailyTable.setDate(date);
                    dailyTable.setCptId(cptId);
                    dailyTable.setCId(signEquityView.getCId());
                    dailyTable.setCustomId(signEquityView.getCustomId());
                    // Current equity comes from the cached view, whose equity field signIn set to
                    // the sign-up equity, not from the values just written.
                    dailyTable.setCurrentEquity(signEquityView.getEquity());
                    dailyTables.add(dailyTable);
                }
                if (!CollectionUtils.isEmpty(dailyTables)) {
                    followCptDailyService.batchSave(dailyTables);
                }
            }
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Merges four queries (closed trades for MT4 and MT5, then open trades for MT4 and MT5) into a
     * map keyed by login. A login found several times appears once, as the row from the last query
     * that returned it. Result order follows the HashMap and is not fixed.
     */
    @Override
    public List<FollowCptSignTable> getCptActiveSignAccount(FollowCptSignActiveEntity entity) throws ServiceException {
        Map<Long, FollowCptSignTable> map = Maps.newHashMap();
        List<FollowCptSignTable> tables;
        // ym is the start date as year and month, yyyyMM, six digits, and is set on the caller's
        // entity along with platform, so the entity is left changed after the call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        String ym = sdf.format(entity.getStartDate());
        entity.setYm(ym);
        entity.setPlatform("MT4");
        tables = followCptSignMapper.getHasCloseTradeTables(entity);
        if (!CollectionUtils.isEmpty(tables)) {
            for (FollowCptSignTable signTable : tables) {
                map.put(signTable.getLogin(), signTable);
            }
        }
        entity.setPlatform("MT5");
        tables = followCptSignMapper.getHasCloseTradeTables(entity);
        if (!CollectionUtils.isEmpty(tables)) {
            for (FollowCptSignTable signTable : tables) {
                map.put(signTable.getLogin(), signTable);
            }
        }

        entity.setPlatform("MT4");
        tables = followCptSignMapper.getHasOpenTradeTables(entity);
        if (!CollectionUtils.isEmpty(tables)) {
            for (FollowCptSignTable signTable : tables) {
                map.put(signTable.getLogin(), signTable);
            }
        }
        entity.setPlatform("MT5");
        tables = followCptSignMapper.getHasOpenTradeTables(entity);
        if (!CollectionUtils.isEmpty(tables)) {
            for (FollowCptSignTable signTable : tables) {
                map.put(signTable.getLogin(), signTable);
            }
        }
        return new ArrayList<>(map.values());
    }

    /**
     * Direct mapper result; may be null when the customer has no sign-up for the competition.
     */
    @Override
    public FollowCptSignTable getByCptIdAndCustomId(Long cptId, Long customId) throws ServiceException {
        return followCptSignMapper.getByCptIdAndCustomId(cptId, customId);
    }

    /**
     * Bulk transition of every sign-up in the competition from one status code to another.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateStatusFromToByCptId(Integer from, Integer to, Long cptId) {
        followCptSignMapper.updateStatusFromToByCptId(from, to, cptId);
    }

    /**
     * Builds the shared filter for the daily trade and deposit-or-withdrawal queries. Start and
     * end come from DateUtil.generateYesterdayInterval for the given date, ym from the interval's
     * start, and status is the VALID code. Platform is left for the caller.
     */
    private FollowCptSignTradeEntity generateSqlParamEntity(Date date) throws Exception {
        FollowCptSignTradeEntity entity = new FollowCptSignTradeEntity();
        DateIntervalEntity dateIntervalEntity = DateUtil.generateYesterdayInterval(date);
        // ym is taken from the interval start only.
        String ym = generateTradeYm(dateIntervalEntity.getStartDate());
        entity.setStartDate(dateIntervalEntity.getStartDate());
        entity.setEndDate(dateIntervalEntity.getEndDate());
        entity.setYm(ym);
        entity.setStatus(FollowCptSignStatusEnum.VALID.getCode());
        return entity;
    }

    /**
     * Copies properties with the same names and compatible types from the table row to the DTO.
     */
    private FollowCptSignDto convertTableToDto(FollowCptSignTable table) throws ServiceException {
        FollowCptSignDto dto = new FollowCptSignDto();
        BeanUtils.copyProperties(table, dto);
        return dto;
    }

    /**
     * A new SimpleDateFormat is created per call; the class is not thread-safe, so a single shared
     * instance could not be used from concurrent calls.
     */
    private String generateTradeYm(Date date) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        return sdf.format(date);
    }

    /**
     * Duplicate check for signIn, by customer and competition; a null count counts as not signed
     * up.
     */
    boolean existsByCustomId(Long customId, Long cptId) throws ServiceException {
        Integer amount = followCptSignMapper.countByCustomIdAndCptId(customId, cptId);
        return amount != null && amount > 0;
    }

    /**
     * Same null-as-false rule as existsByCustomId, by login and competition.
     */
    boolean existsByLogin(Long login, Long cptId) throws ServiceException {
        Integer amount = followCptSignMapper.countByLoginAndCptId(login, cptId);
        return amount != null && amount > 0;
    }

    /**
     * 根据活动时间，判断当前报名日期，（比赛开始前，报名中；比赛中：正在比赛）
     * @param signDate
     * @param table
     * @return status - ready - 报名， go - 比赛中， 0 - 不能报名
     * @throws ServiceException
     */
    private Integer getSignStatus(Date signDate, FollowCptInfoTable table) throws ServiceException {
        // Both window ends are inclusive: a sign-up exactly at signEndDate is still READY.
        if (table.getSignStartDate().getTime() <= signDate.getTime() && table.getSignEndDate().getTime() >= signDate.getTime()) {
            return FollowCptSignStatus.READY.getCode();
        }

        // The race window excludes its start instant and includes its end. A time in neither
        // window, for example after signEndDate but not after startDate, falls through to 0.
        if (table.getStartDate().getTime() < signDate.getTime() && table.getEndDate().getTime() >= signDate.getTime()) {
            return FollowCptSignStatus.GO.getCode();
        }
        // 0 is the rejection value that signIn checks for.
        return 0;
    }
}
