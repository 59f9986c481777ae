/*
 * Settles the commission that followers pay on profit made by copying deal logins, and splits it
 * between the deal's customer and an agent. calc settles in bulk: it sums the follow profit of
 * closed trades per deal login and follow login. The period path (checkSubscribeAndCalcCommission,
 * calcBySubscribeList, calcBySubscribeId) settles one subscription at a time, measuring equity
 * against a high-water mark. Both paths save commission rows, credit the deal customer's wallet
 * and the agent's balance, and withdraw the commission from the follower account. Afterwards they
 * either mark subscriptions cleared or move them to their next period. The field now is reset at
 * each entry and stamped on every row written in that run.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowCommissionMapper;
import com.crm.follow.task.service.AccountInfoService;
import com.crm.follow.task.service.AgentBalanceRecordService;
import com.crm.follow.task.service.FollowCommissionConfigService;
import com.crm.follow.task.service.FollowCommissionService;
import com.crm.follow.task.service.FollowDealSubscribeService;
import com.crm.follow.task.service.FollowPeriodCommissionService;
import com.crm.follow.task.service.FollowTradeService;
import com.crm.follow.task.service.FollowWalletService;
import com.crm.follow.task.service.FollowWithdrawFeignService;
import com.crm.follow.task.service.TradeDwService;
import com.crm.follow.task.service.UserInfoService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.account.info.AccountInfoSingleEntity;
import com.crm.rely.backend.core.entity.finance.follow.transfer.FinanceFollowWithdrawAddEntity;
import com.crm.rely.backend.core.entity.follow.subscribe.FollowDealSubscribeRedisEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeDwSumEntity;
import com.crm.rely.backend.core.pojo.table.AgentBalanceRecordTable;
import com.crm.rely.backend.core.pojo.table.FollowCommissionTable;
import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;
import com.crm.rely.backend.core.pojo.table.FollowPeriodCommissionTable;
import com.crm.rely.backend.core.pojo.table.FollowWalletTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.core.pojo.view.FollowDealSubscribeCommissionView;
import com.crm.rely.backend.core.pojo.view.FollowDealSubscribeTaskView;
import com.crm.rely.backend.core.pojo.view.FollowTradeView;
import com.crm.rely.backend.core.pojo.view.TradeDwSumView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.MqSendService;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.math.RoundingMode;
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

@Service
public class FollowCommissionServiceImpl implements FollowCommissionService {
    private final Logger logger = LoggerFactory.getLogger(FollowCommissionServiceImpl.class);

    /**
     * Time of the current run. Each public entry sets it first, and the helpers read it for add
     * and modify times and for due checks. A helper called on its own uses the previous run's
     * time, or null before any run.
     */
    private Date now;

    @Autowired
    private FollowDealSubscribeService followDealSubscribeService;
    @Autowired
    private FollowTradeService followTradeService;
    @Autowired
    private FollowCommissionMapper followCommissionMapper;
    @Autowired
    private FollowWalletService followWalletService;
    @Autowired
    private UserInfoService userInfoService;
    @Autowired
    private AgentBalanceRecordService agentBalanceRecordService;
    @Autowired
    private FollowWithdrawFeignService followWithdrawFeignService;
    @Autowired
    private AccountInfoService accountInfoService;
    @Autowired
    private FollowPeriodCommissionService followPeriodCommissionService;
    @Autowired
    private RedisService redisService;
    @Autowired
    private TradeDwService tradeDwService;
    @Autowired
    private MqSendService mqSendService;
    @Autowired
    private FollowCommissionConfigService followCommissionConfigService;

    /** follow_deal_subscribe.clear of a settled subscription */
    private static final Integer FOLLOW_CLEAR = 1;
    /** calcBySubscribeList status: end of a settlement period; 2 is an unsubscribe */
    private static final int PERIOD_END = 1;


    @Transactional(rollbackFor = Exception.class)
    @Override
    public Integer calc() throws Exception {
        now = new Date();
        // Expired subscriptions without any order record have nothing to settle.
        followDealSubscribeService.batchUpdateExpireSubscribeClear(FOLLOW_CLEAR, now);
        // Holds the unsettled subscriptions as of now, keyed by subscription id. Null means there
        // are none, and the run ends.
        Map<Long, FollowDealSubscribeTaskView> subscribesMap = followDealSubscribeService.mapByClear(Constants.FOLLOW_UNCLEAR, now);
        if (subscribesMap == null) {
            return 200;
        }
        // Only subscriptions whose follow orders are all closed are in the trade map.
        Map<Long, List<FollowTradeView>> tradeMap = followTradeService.findUnClearInfoMap(now);
        // With no closed trades the run ends here. Every exit of calc returns 200.
        if (tradeMap == null) {
            return 200;
        }
        Map<Long, FollowDealSubscribeTaskView> settled = Maps.newHashMap();
        // Only ids found in both the trade map and the subscription map are settled; trades of any
        // other subscription are ignored.
        for (Long id : tradeMap.keySet()) {
            FollowDealSubscribeTaskView subscribe = subscribesMap.get(id);
            if (subscribe == null) {
                continue;
            }
            // If the agent id is no longer among the agent user ids, it is cleared on the view so
            // that no agent share is computed for it.
            if (subscribe.getAgentId() != null && !isAgent(subscribe.getAgentId())) {
                subscribe.setAgentId(null);
            }
            settled.put(id, subscribe);
        }
        if (settled.isEmpty()) {
            return 200;
        }
        // Commission rows and balance credits are written before the follower withdrawals, and
        // subscriptions are marked cleared last. A failed withdrawal throws, which rolls back this
        // run's database writes.
        List<FollowCommissionTable> commissions = calcCommission(settled, tradeMap);
        saveCommission(commissions);
        calcAndSaveBalance(commissions);
        cutSubscribeBalance(commissions);
        // Every subscription in settled is marked cleared, including one whose trade list was
        // empty or whose profit produced no commission.
        markClearSubscribe(settled);
        return 200;
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void checkSubscribeAndCalcCommission() throws Exception {
        now = new Date();
        // The Redis list SUBSCRIBE_LIST holds the subscription ids to watch. A missing or empty
        // list ends the run with no work.
        List<Long> ids = redisService.getList("SUBSCRIBE_LIST", Long.class);
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        // The deadline cached per subscription picks the due ones; the subscription row decides. An id whose
        // entry is gone was unsubscribed and settled then.
        List<Long> dueIds = Lists.newArrayList();
        for (Long id : ids) {
            // Null ids and repeated ids are skipped, so each subscription is considered at most
            // once per run.
            if (id == null || dueIds.contains(id)) {
                continue;
            }
            FollowDealSubscribeRedisEntity entity = redisService.getEntity(subscribeRedisPrefix(id), FollowDealSubscribeRedisEntity.class);
            // A subscription is due when its cached deadline is missing or not after now; for
            // example, a deadline equal to now counts as due.
            if (entity != null && (entity.getDeadLine() == null || !entity.getDeadLine().after(now))) {
                dueIds.add(id);
            }
        }
        // Due ids are settled as period ends. calcSubscribe checks calcEndTime again from the
        // subscription row, so a cached deadline alone cannot settle a period early.
        calcBySubscribeList(dueIds, PERIOD_END);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public synchronized void calcBySubscribeList(List<Long> subscribeIdList, int status) throws Exception {
        now = new Date();
        if (CollectionUtils.isEmpty(subscribeIdList)) {
            return;
        }
        // Ids with no row simply don't appear in views. Only subscriptions that were actually
        // settled get their new equity mark written back, in one batch.
        List<FollowDealSubscribeCommissionView> views = followDealSubscribeService.findByIdList(subscribeIdList);
        if (CollectionUtils.isEmpty(views)) {
            return;
        }
        List<FollowDealSubscribeCommissionView> settled = Lists.newArrayList();
        for (FollowDealSubscribeCommissionView view : views) {
            if (calcSubscribe(view, status)) {
                settled.add(view);
            }
        }
        if (!settled.isEmpty()) {
            followDealSubscribeService.batchUpdateEquity(settled);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void calcBySubscribeId(Long id, int status) throws Exception {
        now = new Date();
        // A missing subscription is ignored. A status of 1 settles only a due period; any other
        // status settles up to now.
        FollowDealSubscribeCommissionView view = followDealSubscribeService.findViewById(id);
        if (view != null && calcSubscribe(view, status)) {
            followDealSubscribeService.batchUpdateEquity(Collections.singletonList(view));
        }
    }

    /**
     * Settles one subscription's period: [calcStartTime, calcEndTime) once it is due, or up to now
     * on an unsubscribe. True when it was settled and its equity holds the new high-water mark.
     */
    private boolean calcSubscribe(FollowDealSubscribeCommissionView view, int status) throws Exception {
        // Without a deal login there is no one to credit. The id is queued in Redis for separate
        // handling, and the subscription is reported as not settled.
        if (view.getDealLogin() == null) {
            saveMissingDealLoginSubscribe(view.getId());
            return false;
        }
        if (status == PERIOD_END) {
            // A period end is skipped when it is not yet due or when the end time or settlement
            // cycle is missing, because without them the next period cannot be computed.
            if (view.getCalcEndTime() == null || view.getSettlementCycle() == null || view.getCalcEndTime().after(now)) {
                return false;
            }
        } else {
            // For an unsubscribe the period ends now. The view's end time is overwritten, so the
            // period row and any later update use now.
            view.setCalcEndTime(now);
        }
        AccountInfoSingleEntity accountEntity = new AccountInfoSingleEntity();
        accountEntity.setLogin(view.getFollowLogin());
        accountEntity.setPlatform(view.getFollowPlatform());
        // mapByLoginAndPlatform rethrows a mapper failure as a ServiceException, which escapes and
        // rolls back the whole run.
        AccountInfoView accountInfoView = accountInfoService.mapByLoginAndPlatform(accountEntity);
        // When the follower account or its equity is missing, the subscription is logged and
        // skipped and is not counted as settled.
        if (accountInfoView == null || accountInfoView.getEquity() == null) {
            logger.error(String.format("commission: no account %d for subscribe %d", view.getFollowLogin(), view.getId()));
            return false;
        }
        if (view.getEquity() == null) {
            // No mark yet: this period starts the mark and takes nothing.
            view.setEquity(accountInfoView.getEquity());
        } else {
            // The mark is raised by the net deposits and withdrawals of the period, so money moved
            // in or out is not counted as profit. Example: mark 1000, net deposits 200, end equity
            // 1300 gives a start of 1200 and a profit of 100.
            setEquityFromDw(view);
        }
        FollowPeriodCommissionTable commissionTable = calcPeriodCommission(view, accountInfoView);
        commissionTable.setStatus(status);
        // This is read before the split and decides whether the follower is charged.
        boolean distributionValid = commissionTable.getCommission() > 0;
        // The period row is saved even when the commission is zero.
        calcAndSaveDealAndAgentPeriodCommission(commissionTable, view.getFollowPlatform());
        cutPeriodSubscribeBalance(commissionTable, status, view, distributionValid);
        return true;
    }

    private void saveMissingDealLoginSubscribe(Long id) throws Exception {
        /*
        添加至缺失dealLogin订阅缓存组
         */
        List<Long> list = redisService.getList("MISSING_DEAL_LOGIN_SUBSCRIBE", Long.class);
        // The whole list is read, appended to and written back, so the id is added again each time
        // the subscription is found without a deal login.
        if (CollectionUtils.isEmpty(list)) {
            list = Lists.newArrayList();
        }
        list.add(id);
        redisService.saveList("MISSING_DEAL_LOGIN_SUBSCRIBE", list);
    }

    /**
     * The period's profit is the end equity over the start equity (the high-water mark plus the
     * period's net deposits); the commission is that profit times the distribution ratio.
     */
    FollowPeriodCommissionTable calcPeriodCommission(FollowDealSubscribeCommissionView subscribeView, AccountInfoView accountInfoView) throws Exception {
        FollowPeriodCommissionTable table = new FollowPeriodCommissionTable();
        table.setSubscribeId(subscribeView.getId());
        table.setDealLogin(subscribeView.getDealLogin());
        table.setDealCustomId(subscribeView.getDealCustomId());
        table.setFollowLogin(subscribeView.getFollowLogin());
        table.setStartTime(subscribeView.getCalcStartTime());
        table.setEndTime(subscribeView.getCalcEndTime());
        table.setStartEquity(subscribeView.getEquity());
        table.setEndEquity(accountInfoView.getEquity());
        // Worked example: start 1200, end 1300 and a distribution ratio of 20 give a profit of 100
        // and a commission of 20.00.
        BigDecimal profit = decimal(accountInfoView.getEquity()).subtract(decimal(subscribeView.getEquity()));
        table.setProfit(profit.floatValue());
        table.setDistributionRatio(subscribeView.getDistributionRatio());
        table.setCommission(commissionOf(profit, subscribeView.getDistributionRatio()));
        Float agentRatio = 0F;
        // The agent is checked again here, and each check loads the full list of agent ids.
        if (subscribeView.getAgentId() != null && isAgent(subscribeView.getAgentId())) {
            table.setAgentId(subscribeView.getAgentId());
            // The agent ratio is the configured point for the subscription's permission display
            // type. It stays 0 when there is no valid agent, no config or no entry for the type.
            agentRatio = agentPoint(followCommissionConfigService.mapAllPoint(), subscribeView.getPermissionDisplay());
        }
        table.setAgentRatio(agentRatio);
        // The deal gets the remainder of the ratio; for example, an agent ratio of 0.3 leaves a
        // deal ratio of 0.7.
        table.setDealRatio(BigDecimal.ONE.subtract(decimal(agentRatio)).floatValue());
        table.setAddTime(now);
        return table;
    }

    /**
     * Splits the period's commission into the agent's and the deal's share and saves it, both as
     * the period row and, when there is a commission, as a commission row credited to the deal's
     * wallet and the agent's balance.
     */
    @Transactional(rollbackFor = Exception.class)
    public void calcAndSaveDealAndAgentPeriodCommission(FollowPeriodCommissionTable commissionTable, String followPlatform) throws Exception {
        // The agent share is rounded half-up to cents, and the deal takes the commission minus
        // that share, so the two add up exactly. Example: commission 20.00 with agent ratio 0.33
        // gives agent 6.60 and deal 13.40.
        BigDecimal agentCommission = decimal(commissionTable.getCommission()).multiply(decimal(commissionTable.getAgentRatio())).setScale(2, RoundingMode.HALF_UP);
        commissionTable.setAgentCommission(agentCommission.floatValue());
        commissionTable.setDealCommission(decimal(commissionTable.getCommission()).subtract(agentCommission).floatValue());
        followPeriodCommissionService.batchSave(Collections.singletonList(commissionTable));
        // When the commission is zero or less, only the period row is kept: no commission row is
        // written and nothing is credited.
        if (commissionTable.getCommission() <= 0) {
            return;
        }
        // The commission row copies the split from the period row, so the crediting in
        // calcAndSaveBalance works the same for both paths.
        FollowCommissionTable commission = new FollowCommissionTable();
        commission.setSubscribeId(commissionTable.getSubscribeId());
        commission.setDealLogin(commissionTable.getDealLogin());
        commission.setDealCustomId(commissionTable.getDealCustomId());
        commission.setFollowLogin(commissionTable.getFollowLogin());
        commission.setFollowPlatform(followPlatform);
        commission.setAgentId(commissionTable.getAgentId());
        commission.setFollowProfit(commissionTable.getProfit());
        commission.setDistributionRatio(commissionTable.getDistributionRatio());
        commission.setCommission(commissionTable.getCommission());
        commission.setAgentRatio(commissionTable.getAgentRatio());
        commission.setAgentCommission(commissionTable.getAgentCommission());
        commission.setDealCommission(commissionTable.getDealCommission());
        commission.setAddTime(now);
        List<FollowCommissionTable> commissions = Collections.singletonList(commission);
        saveCommission(commissions);
        calcAndSaveBalance(commissions);
    }

    /**
     * Takes the commission from the follower's account, keeps the high-water mark for the next
     * period and either moves the subscription to its next period or, on an unsubscribe, marks it
     * cleared.
     */
    @Transactional(rollbackFor = Exception.class)
    public void cutPeriodSubscribeBalance(FollowPeriodCommissionTable commissionTable, int status, FollowDealSubscribeCommissionView subscribeView, boolean distributionValid) throws Exception {
        // distributionValid is false when the commission is zero or less, and then nothing is
        // withdrawn.
        if (distributionValid) {
            withdraw(subscribeView.getFollowLogin(), subscribeView.getFollowPlatform(), commissionTable.getCommission());
        }
        // The mark never drops. With a start of 1200 and an end of 1150, the next period starts
        // from 1200, so a loss must be made back before any new commission is due.
        subscribeView.setEquity(Math.max(commissionTable.getStartEquity(), commissionTable.getEndEquity()));
        if (status == PERIOD_END) {
            // The next period starts at this period's end. The cached Redis deadline gets the same
            // date as the new calcEndTime, so checkSubscribeAndCalcCommission finds the
            // subscription due then.
            setNextPeriodTime(subscribeView);
            FollowDealSubscribeRedisEntity entity = new FollowDealSubscribeRedisEntity();
            entity.setId(subscribeView.getId());
            entity.setSettlementCycle(subscribeView.getSettlementCycle());
            entity.setDeadLine(DateUtil.operationDay(subscribeView.getCalcEndTime(), subscribeView.getSettlementCycle()));
            redisService.save(subscribeRedisPrefix(subscribeView.getId()), entity);
        } else {
            // Marking an unsubscribed subscription cleared needs only its id.
            FollowDealSubscribeTaskView subscribe = new FollowDealSubscribeTaskView();
            subscribe.setId(subscribeView.getId());
            Map<Long, FollowDealSubscribeTaskView> map = Maps.newHashMap();
            map.put(subscribe.getId(), subscribe);
            markClearSubscribe(map);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public void cutSubscribeBalance(List<FollowCommissionTable> commissionTables) throws Exception {
        // In the bulk path, each positive commission is withdrawn from its follower account with
        // one call per commission row.
        for (FollowCommissionTable table : commissionTables) {
            if (table.getCommission() != null && table.getCommission() > 0) {
                withdraw(table.getFollowLogin(), table.getFollowPlatform(), table.getCommission());
            }
        }
    }

    /**
     * A follower withdrawal of the commission through the pay service; anything but 200 fails.
     */
    private void withdraw(Long login, String platform, Float amount) throws Exception {
        FinanceFollowWithdrawAddEntity entity = new FinanceFollowWithdrawAddEntity();
        entity.setLogin(login);
        entity.setPlatform(platform);
        entity.setAmount(decimal(amount));
        BaseResultDto result = followWithdrawFeignService.add(entity);
        // A null result or a null code also counts as failure. The thrown ServiceException rolls
        // back the database writes of the enclosing transaction.
        if (result == null || result.getCode() == null || result.getCode() != BaseResultDto.SUCCESS) {
            logger.error(String.format("commission withdrawal of %s from %d failed", amount, login));
            throw ServiceException.exception("fail");
        }
    }

    /**
     * 计算返佣
     * @param subscribesMap subscribeMap
     * @param tradeMap      tradeMap
     * @return List<FollowCommissionTable>
     */
    private List<FollowCommissionTable> calcCommission(
            Map<Long, FollowDealSubscribeTaskView> subscribesMap, Map<Long, List<FollowTradeView>> tradeMap) {
        // One commission per deal login and follow login: their subscriptions' follow profits add up.
        Map<String, FollowCommissionTable> commissionMap = Maps.newLinkedHashMap();
        Map<String, BigDecimal> profitMap = Maps.newHashMap();
        Map<String, Integer> permissionMap = Maps.newHashMap();
        for (Map.Entry<Long, FollowDealSubscribeTaskView> entry : subscribesMap.entrySet()) {
            List<FollowTradeView> trades = tradeMap.get(entry.getKey());
            if (CollectionUtils.isEmpty(trades)) {
                continue;
            }
            FollowDealSubscribeTaskView subscribe = entry.getValue();
            FollowCommissionTable commission = new FollowCommissionTable();
            commission.setDealLogin(subscribe.getDealLogin());
            commission.setFollowLogin(subscribe.getFollowLogin());
            String key = commissionMapKey(commission);
            // The first subscription seen for a pair supplies the subscription id, customer,
            // platform, agent, ratio and permission type. Later subscriptions for the same pair
            // add only their profit, and the linked map keeps first-seen order.
            if (commissionMap.get(key) == null) {
                commission.setSubscribeId(subscribe.getId());
                commission.setDealCustomId(subscribe.getDealCustomId());
                commission.setFollowPlatform(subscribe.getFollowPlatform());
                commission.setAgentId(subscribe.getAgentId());
                commission.setDistributionRatio(subscribe.getDistributionRatio());
                commission.setAddTime(now);
                commissionMap.put(key, commission);
                profitMap.put(key, BigDecimal.ZERO);
                permissionMap.put(key, subscribe.getPermissionDisplay());
            }
            BigDecimal profit = profitMap.get(key);
            for (FollowTradeView trade : trades) {
                // Losing trades subtract, so the sum is the net profit; +50 and -20 give 30.
                profit = profit.add(decimal(trade.getFollowProfit()));
            }
            profitMap.put(key, profit);
        }
        // The config is loaded once for all pairs, not once per pair.
        Map<Integer, Float> points = followCommissionConfigService.mapAllPoint();
        List<FollowCommissionTable> commissions = Lists.newArrayList();
        for (Map.Entry<String, FollowCommissionTable> entry : commissionMap.entrySet()) {
            FollowCommissionTable commission = entry.getValue();
            BigDecimal profit = profitMap.get(entry.getKey());
            commission.setFollowProfit(profit.floatValue());
            // A net loss still yields a row, with a commission of 0. Example: profit 30 at ratio
            // 20 gives 6.00, and with an agent ratio of 0.5 the agent gets 3.00 and the deal 3.00.
            BigDecimal amount = decimal(commissionOf(profit, commission.getDistributionRatio()));
            Float agentRatio = commission.getAgentId() == null ? 0F : agentPoint(points, permissionMap.get(entry.getKey()));
            BigDecimal agentCommission = amount.multiply(decimal(agentRatio)).setScale(2, RoundingMode.HALF_UP);
            commission.setCommission(amount.floatValue());
            commission.setAgentRatio(agentRatio);
            commission.setAgentCommission(agentCommission.floatValue());
            commission.setDealCommission(amount.subtract(agentCommission).floatValue());
            commissions.add(commission);
        }
        return commissions;
    }

    /**
     * Profit times the distribution ratio (a percent), to the cent; nothing for a loss.
     */
    private Float commissionOf(BigDecimal profit, Integer distributionRatio) {
        // A null or non-positive ratio, or a profit of zero or less, gives 0.
        if (distributionRatio == null || distributionRatio <= 0 || profit.signum() <= 0) {
            return 0F;
        }
        // Example: a profit of 123.45 at ratio 15 gives 1851.75 divided by 100, which is 18.5175
        // and rounds to 18.52.
        return profit.multiply(BigDecimal.valueOf(distributionRatio)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * The agent's share of the commission configured for the deal's permission display type.
     */
    private Float agentPoint(Map<Integer, Float> points, Integer permissionDisplay) {
        // A missing map, a missing type or no entry for the type gives the agent no share.
        if (points == null || permissionDisplay == null || points.get(permissionDisplay) == null) {
            return 0F;
        }
        return points.get(permissionDisplay);
    }

    private BigDecimal decimal(Float value) {
        // The value goes through toString, so the float's printed value is kept; 0.1F becomes 0.1,
        // not its binary expansion. A null value counts as zero.
        return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    /**
     * @param tables FollowCommissionTables
     */
    @Transactional(rollbackFor = Exception.class)
    void saveCommission(List<FollowCommissionTable> tables) {
        if (CollectionUtils.isEmpty(tables)) {
            return;
        }
        followCommissionMapper.batchSave(tables);
    }

    /**
     * 计算修改余额
     * @param commissions 佣金列表
     */
    @Transactional(rollbackFor = Exception.class)
    void calcAndSaveBalance(List<FollowCommissionTable> commissions) {
        // Deal wallets are credited first. Agent balances and their records follow, and that step
        // is skipped when no commission has a positive agent share.
        followWalletService.batchSave(calcCustomBalance(commissions));
        List<UserInfoTable> users = calcAgentBalance(commissions);
        if (CollectionUtils.isEmpty(users)) {
            return;
        }
        userInfoService.saveBalance(users);
        saveAgentBalanceRecord(users);
    }

    /**
     * 计算用户余额
     * @param commissions commissions
     * @return FollowWalletTables
     */
    private List<FollowWalletTable> calcCustomBalance(List<FollowCommissionTable> commissions) {
        // The deal's customer is credited its share; batchSave adds it to an existing wallet.
        Map<Long, FollowWalletTable> map = Maps.newLinkedHashMap();
        for (FollowCommissionTable commission : commissions) {
            // Commissions without a customer or a positive deal share are skipped. Several
            // commissions for one customer add up in one wallet row; for example, 13.40 and 3.00
            // become 16.40.
            if (commission.getDealCustomId() == null || commission.getDealCommission() == null || commission.getDealCommission() <= 0) {
                continue;
            }
            FollowWalletTable wallet = map.get(commission.getDealCustomId());
            if (wallet == null) {
                wallet = new FollowWalletTable();
                wallet.setCustomId(commission.getDealCustomId());
                wallet.setWalletAmount(BigDecimal.ZERO);
                wallet.setFrozenAmount(BigDecimal.ZERO);
                map.put(commission.getDealCustomId(), wallet);
            }
            wallet.setWalletAmount(wallet.getWalletAmount().add(decimal(commission.getDealCommission())));
        }
        return Lists.newArrayList(map.values().iterator());
    }

    /**
     * 计算代理余额
     * @param commissions commissions
     * @return UserInfoTable
     */
    private List<UserInfoTable> calcAgentBalance(List<FollowCommissionTable> commissions) {
        // balance is the amount to add to the agent's balance.
        Map<Long, UserInfoTable> map = Maps.newLinkedHashMap();
        for (FollowCommissionTable commission : commissions) {
            // Commissions without an agent or a positive agent share are skipped. Several
            // commissions for one agent are summed into one row.
            if (commission.getAgentId() == null || commission.getAgentCommission() == null || commission.getAgentCommission() <= 0) {
                continue;
            }
            UserInfoTable user = map.get(commission.getAgentId());
            if (user == null) {
                user = new UserInfoTable();
                user.setId(commission.getAgentId());
                user.setBalance(BigDecimal.ZERO);
                map.put(commission.getAgentId(), user);
            }
            user.setBalance(user.getBalance().add(decimal(commission.getAgentCommission())));
        }
        return Lists.newArrayList(map.values().iterator());
    }

    @Transactional(rollbackFor = Exception.class)
    public void saveAgentBalanceRecord(List<UserInfoTable> users) {
        // Each agent gets one record, holding the amount added in this run and stamped with now.
        List<AgentBalanceRecordTable> records = Lists.newArrayList();
        for (UserInfoTable user : users) {
            AgentBalanceRecordTable record = new AgentBalanceRecordTable();
            record.setAgentId(user.getId());
            record.setAmount(user.getBalance());
            record.setAddTime(now);
            records.add(record);
        }
        agentBalanceRecordService.saveRecords(records);
    }

    void markClearSubscribe(Map<Long, FollowDealSubscribeTaskView> subscribesMap) throws Exception {
        // Each row carries only the id, the clear flag and the modify time.
        List<FollowDealSubscribeTable> tables = Lists.newArrayList();
        for (Long id : subscribesMap.keySet()) {
            FollowDealSubscribeTable table = new FollowDealSubscribeTable();
            table.setId(id);
            table.setClear(FOLLOW_CLEAR);
            table.setModifyTime(now);
            tables.add(table);
        }
        followDealSubscribeService.batchUpdateClear(tables);
    }

    private String commissionMapKey(FollowCommissionTable commission) {
        // The key joins the two logins, as in 5001@7002. A null login prints as "null".
        return String.format("%d@%d", commission.getDealLogin(), commission.getFollowLogin());
    }

    private String subscribeRedisPrefix(Long id) {
        // This is the Redis key of one subscription's cached deadline, for example
        // SUBSCRIBE_LIST_PREFIX_42.
        return String.format("%s%d", "SUBSCRIBE_LIST_PREFIX_", id);
    }

    /**
     * 设置跟单净值
     * @param view 订阅
     */
    private void setEquityFromDw(FollowDealSubscribeCommissionView view) throws Exception {
        try {
            TradeDwSumEntity entity = new TradeDwSumEntity();
            entity.setLogin(view.getFollowLogin());
            entity.setPlatform(view.getFollowPlatform());
            entity.setStartTime(view.getCalcStartTime());
            entity.setEndTime(view.getCalcEndTime());
            // The net deposits and withdrawals of the follow login between calc start and calc end
            // are added to the mark. A null sum leaves the mark unchanged, and any failure is
            // logged and rethrown as a ServiceException.
            TradeDwSumView sumView = tradeDwService.sumByLoginAndTimeBt(entity);
            if (sumView != null) {
                view.setEquity(view.getEquity() + sumView.getAmount());
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 设置下个周期时间
     * @param view view
     */
    @Transactional(rollbackFor = Exception.class)
    public void setNextPeriodTime(FollowDealSubscribeCommissionView view) throws Exception {
        try {
            // Only the id and the two calc times are set, and the new start equals the old end, so
            // periods follow one another with no gap.
            FollowDealSubscribeTable table = new FollowDealSubscribeTable();
            table.setId(view.getId());
            table.setCalcStartTime(view.getCalcEndTime());
            table.setCalcEndTime(DateUtil.operationDay(view.getCalcEndTime(), view.getSettlementCycle()));
            followDealSubscribeService.updateCalcTime(table);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 判断是否代理
     * @param agentId agentId
     * @return boolean
     */
    boolean isAgent(Long agentId) throws Exception {
        // This is a membership test against the list of all agent user ids, which is loaded again
        // on every call.
        List<Long> allAgentId = userInfoService.findAllAgentId();
        return allAgentId.contains(agentId);
    }
}
