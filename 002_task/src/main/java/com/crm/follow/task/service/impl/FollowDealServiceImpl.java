/*
 * Finds followed-deal accounts and approval times, and clears out zombie deals in two stages
 * linked by a shared Redis key. clearZombies loads passed deals and keeps those whose login has
 * neither an open position nor a closed trade after a 30-day cutoff. It unsubscribes each
 * still-valid subscription on those deals through a Feign client, then saves the zombie deals
 * under ZOMBIE_FOLLOW_DEAL_LIST. retryDeleteZombies later reads that key and deletes the deals
 * through another Feign client only once none of them has a valid subscription left, removing the
 * key when the response carries the success code. The other methods are thin reads over
 * FollowDealMapper.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowDealMapper;
import com.crm.follow.task.service.FollowDealFsFeignService;
import com.crm.follow.task.service.FollowDealService;
import com.crm.follow.task.service.FollowDealSubscribeFsFeignService;
import com.crm.follow.task.service.FollowDealSubscribeService;
import com.crm.follow.task.service.TradeService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealDeleteEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeUpdateEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;
import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.core.pojo.view.FollowDealScorePeriodEquityView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class FollowDealServiceImpl implements FollowDealService {
    private static final Logger log = LoggerFactory.getLogger(FollowDealServiceImpl.class);
    /**
     * Redis key shared by clearZombies, which writes the zombie deals, and retryDeleteZombies,
     * which reads them and removes the key after a successful delete.
     */
    private final String ZOMBIE_FOLLOW_DEAL_LIST = "ZOMBIE_FOLLOW_DEAL_LIST";

    @Autowired
    private FollowDealMapper followDealMapper;
    @Autowired
    private TradeService tradeService;
    @Autowired
    private FollowDealSubscribeService followDealSubscribeService;
    @Autowired
    private FollowDealSubscribeFsFeignService followDealSubscribeFsFeignService;
    @Autowired
    private RedisService redisService;
    @Autowired
    private FollowDealFsFeignService followDealFsFeignService;

    /**
     * findAllDealAccountInfo
     *
     * @return List<AccountInfoView>
     * @throws Exception Exception
     */
    @Override
    public List<AccountInfoView> findAllDealAccountInfo() throws Exception {
        // MT4 rows come first, then MT5 rows; a null or empty result for either platform is
        // skipped, so an empty list, never null, comes back when neither has rows.
        List<AccountInfoView> views = Lists.newArrayList();
        List<AccountInfoView> accountInfoViews = followDealMapper.findAccountInfo("MT4");
        if (!CollectionUtils.isEmpty(accountInfoViews)) {
            views.addAll(accountInfoViews);
        }
        accountInfoViews = followDealMapper.findAccountInfo("MT5");
        if (!CollectionUtils.isEmpty(accountInfoViews)) {
            views.addAll(accountInfoViews);
        }
        return views;
    }

    /**
     * mapAllValidDealApproveTime
     *
     * @return Map<Long, Date>
     * @throws Exception Exception
     */
    @Override
    public Map<Long, Date> mapAllValidDealApproveTime() throws Exception {
        // Maps each passed deal's login to its approval time; if two rows share a login,
        // HashMap.put keeps the later row's time.
        List<FollowDealTable> tableList = followDealMapper.findAllDealApproveInfoByStatus(Constants.PASSED_STATUS);
        Map<Long, Date> map = Maps.newHashMap();
        tableList.forEach(item -> map.put(item.getDealLogin(), item.getApproveTime()));
        return map;
    }

    @Override
    public List<FollowDealScorePeriodEquityView> findAllEquityByPlatformAndStatus(String platform,
                                                                                  Integer status) {
        return followDealMapper.findAllEquityByPlatformAndStatus(platform, status);
    }

    /**
     * clearZombies
     *
     * @throws ServiceException ServiceException
     */
    @Override
    public Integer clearZombies() throws ServiceException {
        // Collects each unsubscribe response so they can be logged if a later step throws; the
        // responses are not otherwise inspected.
        List<BaseResultDto<Object>> resultDtos = Lists.newArrayList();
        try {
            List<FollowDealTable> deals = followDealMapper.findAllByStatus(Constants.PASSED_STATUS);
            if (CollectionUtils.isEmpty(deals)) {
                // 200 is returned both when there is nothing to check and on full success, so the
                // return value alone does not show whether any work was done.
                return 200;
            }
            log.error("deals:" + deals.size());
            List<Long> dealLogins = Lists.newArrayList();
            for (FollowDealTable deal : deals) {
                dealLogins.add(deal.getDealLogin());
            }
            List<Long> liveLogins = Lists.newArrayList();
            List<Long> positionLogins = tradeService.validatePositionLogins(dealLogins);
            liveLogins.addAll(positionLogins);
            // The cutoff is 30 days before DateUtil.getPureDate of the current time; liveLogins
            // merges logins with an open position and logins with a closed trade after that
            // cutoff, and a login found by both calls appears twice, which does not affect
            // contains.
            Date date = DateUtil.addDate(DateUtil.getPureDate(new Date()), -30);
            List<Long> closedLogins = tradeService.validateClosedLoginsAfterDate(dealLogins, date);
            liveLogins.addAll(closedLogins);
            // For example, a deal whose login holds no position and whose last closed trade was 40
            // days ago is in neither list and becomes a zombie.
            List<FollowDealTable> zombies = Lists.newArrayList();
            for (FollowDealTable deal : deals) {
                // A deal counts as live if its login has an open position or a closed trade after
                // the cutoff.
                if (!liveLogins.contains(deal.getDealLogin())) {
                    zombies.add(deal);
                }
            }
            if (CollectionUtils.isEmpty(zombies)) {
                return 200;
            }
            log.error("zombies:" + zombies.size());
            // Zombie deals are matched to their subscriptions by table id, not by login.
            List<Long> zombieIds = Lists.newArrayList();
            for (FollowDealTable zombie : zombies) {
                zombieIds.add(zombie.getId());
            }
            List<FollowDealSubscribeTable> subscribes = followDealSubscribeService
                    .findAllValidDataByDealId(zombieIds);
            if (!CollectionUtils.isEmpty(subscribes)) {
                log.error("subscribes:" + subscribes.toString());
                for (FollowDealSubscribeTable subscribe : subscribes) {
                    // Each valid subscription is unsubscribed with its protect settings copied
                    // over unchanged, a fixed modify user and the current time.
                    FollowDealSubscribeUpdateEntity followDealSubscribeUpdateEntity = new
                            FollowDealSubscribeUpdateEntity();
                    followDealSubscribeUpdateEntity.setId(subscribe.getId());
                    followDealSubscribeUpdateEntity.setProtect(subscribe.getProtect());
                    followDealSubscribeUpdateEntity.setProtectType(subscribe.getProtectType());
                    followDealSubscribeUpdateEntity.setProtectRatio(subscribe.getProtectRatio());
                    followDealSubscribeUpdateEntity.setProtectAmount(subscribe.getProtectAmount());
                    followDealSubscribeUpdateEntity.setModifyUser(12290L);
                    followDealSubscribeUpdateEntity.setModifyTime(new Date());
                    resultDtos.add(followDealSubscribeFsFeignService.unsubscribe
                            (followDealSubscribeUpdateEntity));
                }
            }
            // The zombie list is saved only after every unsubscribe call has returned; if any call
            // throws, the catch path runs and this key is not written in this run.
            redisService.saveList(ZOMBIE_FOLLOW_DEAL_LIST, zombies);
            return 200;
        } catch (Exception e) {
            log.error(e.getMessage());
            if (!CollectionUtils.isEmpty(resultDtos)) {
                log.error(resultDtos.toString());
            }
            // Failures are logged together with any responses collected so far, then rethrown as a
            // ServiceException that carries only the message.
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    public void retryDeleteZombies() throws ServiceException {
        // Declared outside the try so the delete response can still be logged if a later step
        // throws.
        BaseResultDto<Object> resultDto = null;
        try {
            List<FollowDealTable> deals = redisService.getList(ZOMBIE_FOLLOW_DEAL_LIST,
                    FollowDealTable.class);
            if (CollectionUtils.isEmpty(deals)) {
                return;
            }
            List<Long> dealIds = Lists.newArrayList();
            for (FollowDealTable deal : deals) {
                dealIds.add(deal.getId());
            }
            // Deletion waits until none of the stored deals has a valid subscription. With a
            // non-zero count the key is kept and the whole set is checked again on the next call,
            // so one deal with a lingering subscription holds back all of them.
            Integer count = followDealSubscribeService.countValidDataByDealIds(dealIds);
            if (count == null || count == 0) {
                List<Long> ids = Lists.newArrayList();
                for (FollowDealTable deal : deals) {
                    ids.add(deal.getId());
                }
                FollowDealDeleteEntity dealDeleteEntity = new FollowDealDeleteEntity();
                dealDeleteEntity.setIds(ids);
                dealDeleteEntity.setDeleteUser(12290L);
                dealDeleteEntity.setDeleteTime(new Date());
                resultDto = followDealFsFeignService.delete(dealDeleteEntity);
                // The key is removed only after the delete call succeeds. If the delete throws or
                // fails, the same deals are retried next time.
                if (resultDto != null && Integer.valueOf(BaseResultDto.SUCCESS).equals(resultDto.getCode())) {
                    redisService.remove(ZOMBIE_FOLLOW_DEAL_LIST);
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, not rethrown, so after a failed attempt the key
            // stays in place for the next call.
            log.error(e.getMessage());
            if (resultDto != null) {
                log.error(resultDto.toString());
            }
        }
    }
}
