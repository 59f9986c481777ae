package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowCommissionMapper;
import com.crm.follow.task.service.AccountInfoService;
import com.crm.follow.task.service.AgentBalanceRecordService;
import com.crm.follow.task.service.FollowCommissionService;
import com.crm.follow.task.service.FollowDealSubscribeService;
import com.crm.follow.task.service.FollowPeriodCommissionService;
import com.crm.follow.task.service.FollowTradeService;
import com.crm.follow.task.service.FollowWalletService;
import com.crm.follow.task.service.FollowWithdrawFeignService;
import com.crm.follow.task.service.TradeDwService;
import com.crm.follow.task.service.UserInfoService;
import com.crm.rely.backend.core.entity.ib.trade.TradeDwSumEntity;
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



    @Transactional(rollbackFor = Exception.class)
    @Override
    public Integer calc() throws Exception {
        return 200;
    }

    @Override
    public void checkSubscribeAndCalcCommission() throws Exception {
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public synchronized void calcBySubscribeList(List<Long> subscribeIdList, int status) throws Exception {
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void calcBySubscribeId(Long id, int status) throws Exception {
    }

    /**
     * The whole list is read, extended and written back under one key. Duplicate ids are appended
     * again, not filtered.
     */
    private void saveMissingDealLoginSubscribe(Long id) throws Exception {
        /*
        添加至缺失dealLogin订阅缓存组
         */
        List<Long> list = redisService.getList("MISSING_DEAL_LOGIN_SUBSCRIBE", Long.class);
        // An absent or empty cached list starts a fresh list, so the first missing id still gets
        // stored.
        if (CollectionUtils.isEmpty(list)) {
            list = Lists.newArrayList();
        }
        list.add(id);
        redisService.saveList("MISSING_DEAL_LOGIN_SUBSCRIBE", list);
    }

    FollowPeriodCommissionTable calcPeriodCommission(FollowDealSubscribeCommissionView subscribeView, AccountInfoView accountInfoView) throws Exception {

        return null;
    }

    @Transactional(rollbackFor = Exception.class)
    public void calcAndSaveDealAndAgentPeriodCommission(FollowPeriodCommissionTable commissionTable) throws Exception {
    }

    @Transactional(rollbackFor = Exception.class)
    public void cutPeriodSubscribeBalance(FollowPeriodCommissionTable commissionTable, int status, FollowDealSubscribeCommissionView subscribeView, boolean distributionValid) throws Exception {

    }

    @Transactional(rollbackFor = Exception.class)
    public void cutSubscribeBalance(List<FollowCommissionTable> commissionTables) throws Exception {

    }

    /**
     * 计算返佣
     * @param subscribesMap subscribeMap
     * @param tradeMap      tradeMap
     * @return List<FollowCommissionTable>
     */
    private List<FollowCommissionTable> calcCommission(
            Map<Long, FollowDealSubscribeTaskView> subscribesMap, Map<Long, List<FollowTradeView>> tradeMap) {

        return null;
    }

    /**
     * @param tables FollowCommissionTables
     */
    @Transactional(rollbackFor = Exception.class)
    void saveCommission(List<FollowCommissionTable> tables) {

    }

    /**
     * 计算修改余额
     * @param commissions 佣金列表
     */
    @Transactional(rollbackFor = Exception.class)
    void calcAndSaveBalance(List<FollowCommissionTable> commissions) {

    }

    /**
     * 计算用户余额
     * @param commissions commissions
     * @return FollowWalletTables
     */
    private List<FollowWalletTable> calcCustomBalance(List<FollowCommissionTable> commissions) {

        return null;
    }

    /**
     * 计算代理余额
     * @param commissions commissions
     * @return UserInfoTable
     */
    private List<UserInfoTable> calcAgentBalance(List<FollowCommissionTable> commissions) {

        return null;
    }

    @Transactional(rollbackFor = Exception.class)
    public void saveAgentBalanceRecord(List<UserInfoTable> users) {

    }

    void markClearSubscribe(Map<Long, FollowDealSubscribeTaskView> subscribesMap) throws Exception {

    }

    private String commissionMapPrefix(FollowCommissionTable commission) {
        // The key is "dealLogin@followLogin"; deal login 1001 and follow login 2002 give
        // "1001@2002". A null login prints as "null".
        return String.format("%d@%d", commission.getDealLogin(), commission.getFollowLogin());
    }

    private String subscribeRedisPrefix(Long id) {
        // Id 15 gives "SUBSCRIBE_LIST_PREFIX_15".
        return String.format("%s%d", "SUBSCRIBE_LIST_PREFIX_", id);
    }

    /**
     * 设置跟单净值
     * @param view 订阅
     */
    private void setEquityFromDw(FollowDealSubscribeCommissionView view) throws Exception {
        // The deposit/withdrawal sum for the follow login over the window from calcStartTime to
        // calcEndTime is added to the view's equity in place. For example, equity 1000 and amount
        // 200 give 1200. With no sum row, equity is left unchanged. Any failure is logged and
        // rethrown as a ServiceException carrying only the message.
        try {
            TradeDwSumEntity entity = new TradeDwSumEntity();
            entity.setLogin(view.getFollowLogin());
            entity.setPlatform(view.getFollowPlatform());
            entity.setStartTime(view.getCalcStartTime());
            entity.setEndTime(view.getCalcEndTime());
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
            // Only the id and the two calc times are set, so updateCalcTime receives no other
            // subscribe fields.
            FollowDealSubscribeTable table = new FollowDealSubscribeTable();
            table.setId(view.getId());
            // The window slides forward: the old end becomes the new start, and the new end is the
            // old end moved by settlementCycle through DateUtil.operationDay.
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
        // The full agent id list is loaded on every call. Membership uses Long equality, not
        // reference identity.
        List<Long> allAgentId = userInfoService.findAllAgentId();
        return allAgentId.contains(agentId);
    }
}
