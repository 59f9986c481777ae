/*
 * Creates, changes, unsubscribes, lists and deletes follow subscriptions, keeping three stores in
 * step. These are the follow_deal_subscribe table, the copy-trading API reached through
 * FollowSubscribeService, and the task service reached through
 * FollowDealSubscribeTaskFeignService, whose Redis keys show which subscriptions it still settles.
 * Writes run in transactions rolled back on any exception. Each writer calls the outside systems
 * in a fixed order, so a failure can throw and undo the row. add calls the API before saving and
 * the task service after it. unsubscribe removes the API follow before saving and notifies the
 * task service last.
 */
package com.crm.follow.service.impl;

import com.alibaba.fastjson.JSON;
import com.crm.follow.dao.mapper.CustomActivityHundredMapper;
import com.crm.follow.dao.mapper.FollowDealMapper;
import com.crm.follow.dao.mapper.FollowDealSubscribeMapper;
import com.crm.follow.dao.repository.FollowDealRepository;
import com.crm.follow.dao.repository.FollowDealSubscribeRepository;
import com.crm.follow.service.AccountInfoService;
import com.crm.follow.service.CustomLoginService;
import com.crm.follow.service.FollowDealSubscribeService;
import com.crm.follow.service.FollowDealSubscribeTaskFeignService;
import com.crm.follow.service.FollowSubscribeService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.deal.subscribe.FollowDealSubscribeInfoDto;
import com.crm.rely.backend.core.dto.follow.deal.subscribe.FollowDealSubscribeLoginSearchDto;
import com.crm.rely.backend.core.dto.follow.deal.subscribe.FollowDealSubscribeSearchDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeActivityHundredUpdateEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeAddEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeDeleteEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeInfoEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeLoginSearchListEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeSearchListEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeUpdateEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealUnSubscribeActivityHundredUpdateEntity;
import com.crm.rely.backend.core.entity.follow.subscribe.FollowDealSubscribeRedisEntity;
import com.crm.rely.backend.core.enums.FollowSettlementCycleEnum;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;
import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.core.pojo.view.CustomLoginView;
import com.crm.rely.backend.core.pojo.view.FollowDealSubscribeSearchView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 跟单订阅服务实现
 * A subscription (follow_deal_subscribe) links a follow login to an approved signal provider (follow_deal).
 * status: 1 following (settled by the task service and copied by the third-party API), 2 unsubscribed.
 */
@Service
public class FollowDealSubscribeServiceImpl implements FollowDealSubscribeService {

    private static final Logger log = Logger.getLogger(FollowDealSubscribeServiceImpl.class);

    public static final Integer SUBSCRIBE_STATUS = 1;

    public static final Integer UNSUBSCRIBE_STATUS = 2;

    /** the task service's key of a subscription it still settles */
    private static final String TASK_SUBSCRIBE_PREFIX = "SUBSCRIBE_LIST_PREFIX_";

    /**
     * A one-element status list for the repository's StatusIn queries, so every exists check
     * matches live rows only; Arrays.asList gives a fixed-size list that cannot be added to.
     */
    private static final List<Integer> LIVE_STATUS = Arrays.asList(SUBSCRIBE_STATUS);

    @Autowired
    private FollowDealSubscribeRepository repository;

    @Autowired
    private FollowDealSubscribeMapper mapper;

    @Autowired
    private FollowDealRepository followDealRepository;

    @Autowired
    private FollowDealMapper followDealMapper;

    @Autowired
    private CustomLoginService customLoginService;

    @Autowired
    private AccountInfoService accountInfoService;

    @Autowired
    private FollowSubscribeService followSubscribeService;

    /**
     * Task service client; its add and remove calls are always wrapped by taskSucceeded, which
     * turns any failure into false.
     */
    @Autowired
    private FollowDealSubscribeTaskFeignService followDealSubscribeTaskFeignService;

    /**
     * Counts a login's activity-hundred entries; getActivitySubscribe refuses any login with none.
     */
    @Autowired
    private CustomActivityHundredMapper customActivityHundredMapper;

    /**
     * Used only to test for the task service's SUBSCRIBE_LIST_PREFIX_ keys before a delete.
     */
    @Autowired
    private RedisService redisService;

    /**
     * These three checks return a boolean instead of throwing, unlike the list forms below, which
     * throw follow_deal_subscribe_exist.
     */
    @Override
    public boolean existSubscribeByDealLoginAndFollowLogin(Long dealLogin, Long followLogin) throws ServiceException {
        return repository.existsByDealLoginAndFollowLoginAndStatusIn(dealLogin, followLogin, LIVE_STATUS);
    }

    @Override
    public boolean existSubscribeByDealLogin(Long dealLogin) throws ServiceException {
        return repository.existsByDealLoginAndStatusIn(dealLogin, LIVE_STATUS);
    }

    @Override
    public boolean existSubscribeByFollowLogin(Long followLogin) throws ServiceException {
        return repository.existsByFollowLoginAndStatusIn(followLogin, LIVE_STATUS);
    }

    /**
     * A null or empty list passes silently; otherwise any live match throws instead of returning a
     * result.
     */
    @Override
    public void existSubscribeByFollowLogins(Long dealLogin, List<Long> followLogins) throws ServiceException {
        if (CollectionUtils.isEmpty(followLogins)) {
            return;
        }
        // Without a deal login, any live subscription of one of the follow logins counts.
        boolean exist = dealLogin == null
                ? repository.existsByFollowLoginInAndStatusIn(followLogins, LIVE_STATUS)
                : repository.existsByDealLoginAndFollowLoginInAndStatusIn(dealLogin, followLogins, LIVE_STATUS);
        if (exist) {
            throw ServiceException.exception("follow_deal_subscribe_exist");
        }
    }

    @Override
    public void existSubscribeByDealLogins(List<Long> dealLogins) throws ServiceException {
        // Same rule for providers: no list passes, and any live subscription to one of the deal
        // logins throws.
        if (CollectionUtils.isEmpty(dealLogins)) {
            return;
        }
        if (repository.existsByDealLoginInAndStatusIn(dealLogins, LIVE_STATUS)) {
            throw ServiceException.exception("follow_deal_subscribe_exist");
        }
    }

    /**
     * An unknown id throws info_not_found through getById. Otherwise the DTO is filled from the
     * row, then the provider's nickname, platform and CId are added if the deal exists, and the
     * follow login's customer id and CId if that login is known. A missing deal or login leaves
     * those fields unset rather than failing.
     */
    @Override
    public BaseResultDto<FollowDealSubscribeSearchDto> searchSingle(Long id) throws ServiceException {
        FollowDealSubscribeTable table = getById(id);
        FollowDealSubscribeSearchDto dto = new FollowDealSubscribeSearchDto();
        BeanUtils.copyProperties(table, dto);
        FollowDealTable deal = table.getDealId() == null ? null : followDealRepository.findFirstById(table.getDealId());
        if (deal != null) {
            dto.setNickname(deal.getNickname());
            dto.setDealPlatform(deal.getDealPlatform());
            dto.setDealCId(deal.getDealCId());
        }
        CustomLoginTable followLogin = findLogin(table.getFollowLogin());
        if (followLogin != null) {
            dto.setFollowCustomId(followLogin.getCustomId());
            dto.setFollowCId(followLogin.getCId());
        }
        return BaseResultDto.success(dto);
    }

    /**
     * A null id and an unknown id both throw info_not_found, so callers never get null back.
     */
    @Override
    public FollowDealSubscribeTable getById(Long id) throws ServiceException {
        FollowDealSubscribeTable table = id == null ? null : repository.getFirstById(id);
        if (table == null) {
            throw ServiceException.exception("info_not_found");
        }
        return table;
    }

    /**
     * Maps each mapper row to a DTO in the mapper's order, passing the entity to the mapper
     * unchanged; a null mapper result becomes an empty list.
     */
    @Override
    public List<FollowDealSubscribeSearchDto> pageSearchList(FollowDealSubscribeSearchListEntity entity) throws ServiceException {
        List<FollowDealSubscribeSearchView> views = mapper.pageList(entity);
        List<FollowDealSubscribeSearchDto> dtos = new ArrayList<>(views == null ? 0 : views.size());
        if (views != null) {
            for (FollowDealSubscribeSearchView view : views) {
                FollowDealSubscribeSearchDto dto = new FollowDealSubscribeSearchDto();
                BeanUtils.copyProperties(view, dto);
                dtos.add(dto);
            }
        }
        return dtos;
    }

    /**
     * Counts first, builds the pager from the entity and that count with PageDto.format, and only
     * then loads rows through pageSearchList.
     */
    @Override
    @SuppressWarnings("unchecked")
    public ResultWithPagerDto<FollowDealSubscribeSearchDto> pageSearchPageList(FollowDealSubscribeSearchListEntity entity) throws ServiceException {
        Integer count = mapper.countList(entity);
        PageDto pageDto = PageDto.format(entity, count);
        // A null or zero count returns only the pager, without querying rows.
        if (count == null || count <= 0) {
            return ResultWithPagerDto.success(pageDto);
        }
        return ResultWithPagerDto.success(pageDto, pageSearchList(entity));
    }

    /**
     * Rows come from mapper.loginList as table objects copied into login DTOs. When the entity has
     * no page, the result carries a null pager alongside the full list.
     */
    @Override
    @SuppressWarnings("unchecked")
    public ResultWithPagerDto<FollowDealSubscribeLoginSearchDto> searchList(FollowDealSubscribeLoginSearchListEntity entity) throws ServiceException {
        PageDto pageDto = null;
        // Without a page, no count is run and the full list is returned.
        if (entity.getPage() != null) {
            Integer count = mapper.countLoginList(entity);
            pageDto = PageDto.format(entity, count);
            if (count == null || count <= 0) {
                return ResultWithPagerDto.success(pageDto);
            }
        }
        List<FollowDealSubscribeTable> tables = mapper.loginList(entity);
        List<FollowDealSubscribeLoginSearchDto> dtos = new ArrayList<>(tables == null ? 0 : tables.size());
        if (tables != null) {
            for (FollowDealSubscribeTable table : tables) {
                FollowDealSubscribeLoginSearchDto dto = new FollowDealSubscribeLoginSearchDto();
                BeanUtils.copyProperties(table, dto);
                dtos.add(dto);
            }
        }
        return ResultWithPagerDto.success(pageDto, dtos);
    }

    /**
     * Who may subscribe to whom: the provider must be an approved follow_deal with a provider at the copy-trading
     * API; the follow login must be a known account that is neither the provider's login nor a signal provider
     * (applying or approved) itself, and may follow one provider at a time.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void add(FollowDealSubscribeAddEntity addEntity) throws ServiceException {
        // Checks run before any write, in order: provider, follow login existence, self-follow and
        // provider conflicts, then an existing live subscription. The first check that fails
        // throws.
        FollowDealTable deal = getSubscribableDeal(addEntity);
        Long followLogin = addEntity.getFollowLogin();
        CustomLoginTable followLoginTable = customLoginService.existLoginAndCustomId(followLogin);
        // Example: follow login 2001 is refused when the deal login is also 2001, or when 2001 has
        // its own follow_deal row in apply or passed status.
        if (followLogin.equals(deal.getDealLogin())
                || followDealRepository.existsByDealLoginAndStatusIn(followLogin, Arrays.asList(Constants.APPLY_STATUS, Constants.PASSED_STATUS))) {
            throw ServiceException.exception("not_permit");
        }
        // One live subscription per follow login: a login already following any provider is
        // refused, whichever provider is the target.
        if (existSubscribeByFollowLogin(followLogin)) {
            throw ServiceException.exception("follow_deal_subscribe_exist");
        }

        Date now = new Date();
        FollowDealSubscribeTable table = new FollowDealSubscribeTable();
        // copyProperties takes every same-named field from the request. The setters below then
        // overwrite id, provider, status and time fields, so request values for those are ignored.
        BeanUtils.copyProperties(addEntity, table);
        // Id cleared so that any id sent in the request is not carried into the new row.
        table.setId(null);
        table.setDealId(deal.getId());
        table.setDealLogin(deal.getDealLogin());
        table.setDealCustomId(deal.getDealCustomId());
        table.setFollowPlatform(followLoginTable.getPlatform());
        table.setProviderId(deal.getProviderId());
        // A provider without a distribution ratio gives the subscription 0.
        table.setDistributionRatio(deal.getDistributionRatio() == null ? 0 : deal.getDistributionRatio());
        // The settlement cycle (days) of the provider; an unknown one falls back to monthly.
        Integer cycle = FollowSettlementCycleEnum.getNameByCode(deal.getSettlementCycle()) == null
                ? FollowSettlementCycleEnum.MONTHLY.getCode() : deal.getSettlementCycle();
        table.setSettlementCycle(cycle);
        AccountInfoView account = accountInfoService.getAccountBalance(followLoginTable.getPlatform(), followLogin);
        // Equity is the follow account's current equity from account info; when there is no
        // account row or no equity value, 0 is stored.
        table.setEquity(account == null || account.getEquity() == null ? 0F : account.getEquity());
        table.setStatus(SUBSCRIBE_STATUS);
        table.setClear(Constants.FOLLOW_UNCLEAR);
        table.setStartTime(now);
        table.setEndTime(null);
        // The first settlement period runs from now to midnight after `cycle` days; the task service moves it on from there.
        table.setCalcStartTime(now);
        table.setCalcEndTime(DateUtil.operationDay(DateUtil.getPureDate(now), cycle));
        table.setAddTime(now);
        table.setModifyTime(now);

        // The copy-trading API creates the offer and the follower account (and rolls them back itself on failure).
        Map<String, Integer> thirdIds = followSubscribeService.addFollowDealSubscribeToThird(table);
        // The returned map holds the third-party ids under offerId and subId; a missing key stores
        // null.
        table.setOfferId(thirdIds.get("offerId"));
        table.setSubId(thirdIds.get("subId"));
        // Saved before the task call so table.getId() below is filled; the insert is still rolled
        // back if the task call fails.
        repository.save(table);

        // The task service gets the new id, the cycle, and the first period's end as its deadline,
        // with isUpdate false.
        FollowDealSubscribeRedisEntity redisEntity = new FollowDealSubscribeRedisEntity();
        redisEntity.setId(table.getId());
        redisEntity.setSettlementCycle(table.getSettlementCycle());
        redisEntity.setDeadLine(table.getCalcEndTime());
        redisEntity.setIsUpdate(false);
        // Only a non-success result or a caught exception reaches this branch, since taskSucceeded
        // never throws.
        if (!taskSucceeded("add", redisEntity, () -> followDealSubscribeTaskFeignService.add(redisEntity))) {
            // The task service does not know the subscription: undo the third-party follow; the row is rolled back.
            try {
                followSubscribeService.unsubscribeFollow(table);
            } catch (ServiceException e) {
                // A failed undo is logged and swallowed, so the "fail" below is still thrown and
                // the row is still rolled back.
                log.error(String.format("rollback third follow fail,subId:%s", table.getSubId()), e);
            }
            throw ServiceException.exception("fail");
        }
    }

    /**
     * status 2 unsubscribes (third-party follow removed, the task service settles the subscription and drops it once its
     * follow login has no open ticket from the provider); any other status changes the protection settings and
     * keeps the subscription's status. updateType 2 (manager) may also change start and end time.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update(FollowDealSubscribeUpdateEntity updateEntity) throws ServiceException {
        FollowDealSubscribeTable table = getById(updateEntity.getId());
        // Only live rows can change; an unsubscribed row gives not_permit both for a second
        // unsubscribe and for protection edits.
        if (!SUBSCRIBE_STATUS.equals(table.getStatus())) {
            throw ServiceException.exception("not_permit");
        }
        // Note and modifier are set first so the save inside unsubscribe stores them together with
        // the new status and end time.
        if (UNSUBSCRIBE_STATUS.equals(updateEntity.getStatus())) {
            table.setNote(updateEntity.getNote());
            table.setModifyUser(updateEntity.getModifyUser());
            unsubscribe(table, updateEntity.getEndTime());
            return;
        }
        // These four are copied as given, nulls included, so a request that omits them clears the
        // stored protection settings.
        table.setProtect(updateEntity.getProtect());
        table.setProtectType(updateEntity.getProtectType());
        table.setProtectAmount(updateEntity.getProtectAmount());
        table.setProtectRatio(updateEntity.getProtectRatio());
        // Example: updateType 2 with only endTime set changes endTime and keeps startTime;
        // updateType null or 1 ignores both times.
        if (updateEntity.getUpdateType() != null && updateEntity.getUpdateType() == 2) {
            if (updateEntity.getStartTime() != null) table.setStartTime(updateEntity.getStartTime());
            if (updateEntity.getEndTime() != null) table.setEndTime(updateEntity.getEndTime());
        }
        table.setModifyUser(updateEntity.getModifyUser());
        // A request without modifyTime is stamped with the current time.
        table.setModifyTime(updateEntity.getModifyTime() == null ? new Date() : updateEntity.getModifyTime());
        // Protection changes are only saved; neither the copy-trading API nor the task service is
        // called on this path.
        repository.save(table);
    }

    /**
     * 活动修改跟单系数: the live subscription of a login taking part in an activity-hundred gets a new follow
     * type and volume/ratio, at the copy-trading API too.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update(FollowDealSubscribeActivityHundredUpdateEntity updateEntity) throws ServiceException {
        FollowDealSubscribeTable table = getActivitySubscribe(updateEntity.getFollowLogin());
        Integer followType = updateEntity.getFollowType();
        // followType 1 sets a fixed volume and clears ratio, 2 sets a ratio and clears volume, and
        // 3 clears both. A type 1 or 2 without a positive value, or any other type, is a
        // parameter_error; for example, type 2 with ratio 0 is refused.
        if (followType == 1 && updateEntity.getVolume() != null && updateEntity.getVolume() > 0) {
            table.setVolume(updateEntity.getVolume());
            table.setRatio(null);
        } else if (followType == 2 && updateEntity.getRatio() != null && updateEntity.getRatio() > 0) {
            table.setRatio(updateEntity.getRatio());
            table.setVolume(null);
        } else if (followType == 3) {
            table.setRatio(null);
            table.setVolume(null);
        } else {
            throw ServiceException.exception("parameter_error");
        }
        table.setFollowType(followType);
        table.setModifyTime(new Date());
        // Saved before the API update; if updateFollowDealSubscribeToThird throws, the transaction
        // restores the row's old values.
        repository.save(table);
        followSubscribeService.updateFollowDealSubscribeToThird(table);
    }

    /**
     * 活动取消跟单: unsubscribes the live subscription of a login taking part in an activity-hundred.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update(FollowDealUnSubscribeActivityHundredUpdateEntity updateEntity) throws ServiceException {
        FollowDealSubscribeTable table = getActivitySubscribe(updateEntity.getFollowLogin());
        // Only the note comes from the request; modifyUser keeps its stored value, unlike on the
        // manager unsubscribe path.
        table.setNote(updateEntity.getNote());
        unsubscribe(table, updateEntity.getEndTime());
    }

    /**
     * Only subscriptions that no longer follow and that the task service has settled may be deleted: a live one must be
     * unsubscribed first, and the task service keeps an unsubscribed one (SUBSCRIBE_LIST_PREFIX_<id>) until its last period is
     * settled and its follow login has no open ticket from the provider.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void delete(FollowDealSubscribeDeleteEntity deleteEntity) throws ServiceException {
        // Ids that match no row are skipped silently; only an entirely empty result throws
        // info_not_found.
        List<FollowDealSubscribeTable> tables = repository.findAllByIdIn(deleteEntity.getIds());
        if (CollectionUtils.isEmpty(tables)) {
            throw ServiceException.exception("info_not_found");
        }
        // Every row is checked before anything is deleted, so one blocked id stops the whole
        // batch.
        for (FollowDealSubscribeTable table : tables) {
            if (SUBSCRIBE_STATUS.equals(table.getStatus())) {
                throw ServiceException.exception("follow_deal_subscribe_exist");
            }
            // Example: id 42 is blocked as long as key SUBSCRIBE_LIST_PREFIX_42 exists in Redis.
            if (redisService.exists(String.format("%s%d", TASK_SUBSCRIBE_PREFIX, table.getId()))) {
                throw ServiceException.exception("not_permit");
            }
        }
        repository.delete(tables);
    }

    @Override
    public List<FollowDealSubscribeInfoDto> info(FollowDealSubscribeInfoEntity infoEntity) throws ServiceException {
        // Maps the mapper's login views for the request straight into DTOs; a null mapper result
        // gives an empty list.
        List<CustomLoginView> views = mapper.getSubscribeLoginsByCustomId(infoEntity);
        List<FollowDealSubscribeInfoDto> dtos = new ArrayList<>(views == null ? 0 : views.size());
        if (views != null) {
            for (CustomLoginView view : views) {
                FollowDealSubscribeInfoDto dto = new FollowDealSubscribeInfoDto();
                BeanUtils.copyProperties(view, dto);
                dtos.add(dto);
            }
        }
        return dtos;
    }

    /**
     * 跟单权限恢复: the live subscriptions of follow login `account` get a new follower account at the copy-trading
     * API (after a /unfollow, or an automatic removal there, archived the old one); data = the restored ids.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public BaseResultDto<Object> restoreAccountPermissions(Long account) throws ServiceException {
        // Only live rows of the login are restored; a login with none throws info_not_found before
        // any API call.
        List<FollowDealSubscribeTable> tables = repository.findAllByFollowLoginAndStatus(account, SUBSCRIBE_STATUS);
        if (CollectionUtils.isEmpty(tables)) {
            throw ServiceException.exception("info_not_found");
        }
        List<Long> ids = new ArrayList<>(tables.size());
        for (FollowDealSubscribeTable table : tables) {
            // A row without a subId has no follower account to remove, so it goes straight to
            // creation.
            if (table.getSubId() != null) {
                // archived or missing there counts as removed; a follow still live there is removed first
                BaseResultDto<Object> removed;
                try {
                    removed = followSubscribeService.unsubscribeFollowById(table.getSubId());
                } catch (Exception e) {
                    // Any failure is wrapped as "fail", and the transaction rolls back the rows
                    // already saved for earlier subscriptions in this loop.
                    throw ServiceException.exception("fail", e);
                }
                if (removed == null || !Integer.valueOf(BaseResultDto.SUCCESS).equals(removed.getCode())) {
                    throw ServiceException.exception("fail");
                }
            }
            // Creates a fresh offer and follower account and stores their ids, replacing the old
            // ones on the row.
            Map<String, Integer> thirdIds = followSubscribeService.addFollowDealSubscribeToThird(table);
            table.setOfferId(thirdIds.get("offerId"));
            table.setSubId(thirdIds.get("subId"));
            table.setModifyTime(new Date());
            repository.save(table);
            ids.add(table.getId());
        }
        // Example: two live rows with ids 7 and 9 return data [7, 9], in the order the repository
        // listed them.
        return BaseResultDto.success(ids);
    }

    /**
     * Shared by both unsubscribe paths. It removes the third-party follow when a subId exists,
     * marks the row unsubscribed with the given or current end time, saves it, then asks the task
     * service to remove it. Any failure throws, so the caller's transaction rolls back.
     */
    private void unsubscribe(FollowDealSubscribeTable table, Date endTime) throws ServiceException {
        if (table.getSubId() != null) {
            try {
                followSubscribeService.unsubscribeFollow(table);
            } catch (ServiceException e) {
                // A follow already archived or missing at the API (e.g. removed by /unfollow) counts as removed.
                BaseResultDto<Object> removed;
                try {
                    removed = followSubscribeService.unsubscribeFollowById(table.getSubId());
                } catch (Exception ex) {
                    throw ServiceException.exception("fail", ex);
                }
                if (removed == null || !Integer.valueOf(BaseResultDto.SUCCESS).equals(removed.getCode())) {
                    // When the fallback removal also reports failure, the original exception from
                    // unsubscribeFollow is rethrown rather than the fallback's result.
                    throw e;
                }
            }
        }
        Date now = new Date();
        table.setStatus(UNSUBSCRIBE_STATUS);
        // A null endTime means now; a caller-given time, past or future, is stored as given.
        table.setEndTime(endTime == null ? now : endTime);
        table.setModifyTime(now);
        repository.save(table);
        SingleLongEntity entity = new SingleLongEntity();
        entity.setId(table.getId());
        // The task service settles the last period and drops the subscription from its list; failing that, the row stays live
        // (rolled back) and the unsubscribe can be sent again.
        if (!taskSucceeded("remove", entity, () -> followDealSubscribeTaskFeignService.remove(entity))) {
            throw ServiceException.exception("fail");
        }
    }

    /**
     * Finds the provider for a subscribe request: dealId wins, and only without it is the deal
     * login turned into an id through followDealMapper.
     */
    private FollowDealTable getSubscribableDeal(FollowDealSubscribeAddEntity addEntity) throws ServiceException {
        Long dealId = addEntity.getDealId();
        if (dealId == null && addEntity.getDealLogin() != null) {
            dealId = followDealMapper.getIdByDealLogin(addEntity.getDealLogin());
        }
        FollowDealTable deal = dealId == null ? null : followDealRepository.findFirstById(dealId);
        if (deal == null) {
            throw ServiceException.exception("info_not_found");
        }
        // Refused when the deal is not passed, has no providerId, or when a dealLogin was sent
        // that is not this deal's login. Example: dealId 5 with dealLogin 3001 fails if deal 5
        // belongs to 3002.
        if (!Constants.PASSED_STATUS.equals(deal.getStatus()) || deal.getProviderId() == null
                || (addEntity.getDealLogin() != null && !addEntity.getDealLogin().equals(deal.getDealLogin()))) {
            throw ServiceException.exception("not_permit");
        }
        return deal;
    }

    /**
     * Gate for both activity-hundred updates: a login with no counted activity entry gets
     * not_permit, and one with no live subscription gets info_not_found.
     */
    private FollowDealSubscribeTable getActivitySubscribe(Long followLogin) throws ServiceException {
        Integer count = customActivityHundredMapper.countByLoginAndStatus(followLogin);
        if (count == null || count <= 0) {
            throw ServiceException.exception("not_permit");
        }
        List<FollowDealSubscribeTable> tables = repository.findAllByFollowLoginAndStatus(followLogin, SUBSCRIBE_STATUS);
        if (CollectionUtils.isEmpty(tables)) {
            throw ServiceException.exception("info_not_found");
        }
        // The first live row is taken; add refuses a second live subscription for the same follow
        // login.
        return tables.get(0);
    }

    /**
     * Turns the not-found exception into null so searchSingle can fill in whatever it does find.
     */
    private CustomLoginTable findLogin(Long login) {
        try {
            return customLoginService.existLoginAndCustomId(login);
        } catch (ServiceException e) {
            return null;
        }
    }

    /**
     * Shape of a task service call, letting taskSucceeded wrap any Feign method that returns
     * BaseResultDto and may throw.
     */
    private interface TaskCall {
        BaseResultDto<Object> call() throws Exception;
    }

    /**
     * Returns true only for a non-null result whose code equals BaseResultDto.SUCCESS. A failed
     * result or any exception is logged with the request body as JSON and returns false, so this
     * method never throws.
     */
    private boolean taskSucceeded(String name, Object body, TaskCall call) {
        try {
            BaseResultDto<Object> result = call.call();
            if (result != null && Integer.valueOf(BaseResultDto.SUCCESS).equals(result.getCode())) {
                return true;
            }
            log.error(String.format("follow task %s fail,body:%s,result:%s", name, JSON.toJSONString(body), JSON.toJSONString(result)));
        } catch (Exception e) {
            log.error(String.format("follow task %s fail,body:%s", name, JSON.toJSONString(body)), e);
        }
        return false;
    }
}
