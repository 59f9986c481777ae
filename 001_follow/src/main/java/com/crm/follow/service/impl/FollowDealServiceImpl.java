/*
 * Manages applications by trading accounts to become signal sources, and serves list, search, card
 * and ranking reads over them. An application is created in apply status, balance-checked, saved,
 * and then either marked password-complete or sent for master-password verification over a message
 * queue, whose result comes back through callbackVerifyPassword. Approval, manual or by the batch
 * autoApproveDealApply, first registers the account with followProviderService and then pushes
 * initial equity and a new-signal record to remote services. The self-injected lazy
 * followDealService makes those internal calls go through the Spring proxy, so each
 * approveCheckDealApply call gets its own @Transactional handling.
 */
package com.crm.follow.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.crm.follow.dao.mapper.FollowDealMapper;
import com.crm.follow.dao.mapper.TraderMapper;
import com.crm.follow.dao.repository.CustomInfoRepository;
import com.crm.follow.dao.repository.FollowDealRepository;
import com.crm.follow.dao.repository.FollowDealThirdRepository;
import com.crm.follow.service.AccountInfoFeignService;
import com.crm.follow.service.AccountInfoService;
import com.crm.follow.service.CustomLoginService;
import com.crm.follow.service.FollowDealCustomCollectService;
import com.crm.follow.service.FollowDealScoreFeignService;
import com.crm.follow.service.FollowDealScorePeriodService;
import com.crm.follow.service.FollowDealService;
import com.crm.follow.service.FollowDealSignalFeignService;
import com.crm.follow.service.FollowDealSubscribeService;
import com.crm.follow.service.FollowProviderService;
import com.crm.follow.service.PammFeignService;
import com.crm.follow.service.SysConfigService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.FollowDealLoginSearchDto;
import com.crm.rely.backend.core.dto.follow.FollowDealSearchDto;
import com.crm.rely.backend.core.dto.follow.deal.FollowDealCardDto;
import com.crm.rely.backend.core.dto.follow.deal.FollowDealTopTenDto;
import com.crm.rely.backend.core.dto.ib.account.AccountBalanceDto;
import com.crm.rely.backend.core.dto.ib.account.AccountDropdownDto;
import com.crm.rely.backend.core.entity.account.password.AccountInvestorPasswordVerifyAddEntity;
import com.crm.rely.backend.core.entity.base.SingleLoginEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealAddEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealAgentUpdateEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealApproveEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealDeleteEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealLoginSearchListEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealRecommendUpdateEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealSearchListEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealUpdateEntity;
import com.crm.rely.backend.core.entity.follow.score.FollowDealScoreEquityEntity;
import com.crm.rely.backend.core.entity.follow.signal.FollowDealSignalAddEntity;
import com.crm.rely.backend.core.entity.ib.account.CustomAccountLoginsEntity;
import com.crm.rely.backend.core.enums.CustomGroupType;
import com.crm.rely.backend.core.pojo.table.CustomInfoTable;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.table.FollowDealScorePeriodTable;
import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.core.pojo.view.FollowDealLoginDataView;
import com.crm.rely.backend.core.pojo.view.FollowDealTopTenView;
import com.crm.rely.backend.core.pojo.view.FollowDealView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.MqSendService;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.compress.utils.Lists;
import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * 信号源服务实现
 */
@Service
public class FollowDealServiceImpl implements FollowDealService {

    private static final Logger log = Logger.getLogger(FollowDealServiceImpl.class);

    /**
     * Minimum balance for an application in add and in verifyDealLogin; cent-account balances are
     * divided by 100 before the comparison.
     */
    private static final Float VERIFY_BALANCE = 1000F;

    /**
     * Cent-account minimum in verifyDealLogin, compared after dividing the balance by 100.
     */
    private static final Float VERIFY_CEN_BALANCE = 1000F;

    private static final Integer VERIFY_TRADER_BALANCE = 10;

    // 用于 信号源自动审批批量补偿的拉取大小
    private static final Integer AUTO_APPROVE_PAGE_SIZE = 50;

    @Autowired
    private FollowDealRepository repository;

    @Autowired
    private FollowDealMapper mapper;

    @Autowired
    private CustomLoginService customLoginService;

    @Autowired
    private FollowDealSubscribeService followDealSubscribeService;

    @Autowired
    private AccountInfoFeignService accountInfoFeignService;

    @Autowired
    private CustomInfoRepository customInfoRepository;

    @Autowired
    private FollowDealCustomCollectService followDealCustomCollectService;

    @Autowired
    private PammFeignService pammFeignService;

    @Autowired
    private FollowDealScoreFeignService followDealScoreFeignService;

    @Autowired
    private FollowDealScorePeriodService followDealScorePeriodService;

    @Autowired
    private SysConfigService sysConfigService;

    @Autowired
    private MqSendService mqSendService;

    @Autowired
    private AccountInfoService accountInfoService;

    @Autowired
    private TraderMapper traderMapper;

    @Autowired
    private FollowDealSignalFeignService followDealSignalFeignService;

    @Autowired
    private FollowProviderService followProviderService;

    @Autowired
    private FollowDealThirdRepository followDealThirdRepository;

    @Autowired
    @Lazy
    private FollowDealService followDealService;

    @Override
    public FollowDealTable getById(Long id) throws ServiceException {
        // Returns the row or throws info_not_found, so callers never get null.
        FollowDealTable table = repository.getFirstById(id);
        if (table == null) {
            throw new ServiceException("info_not_found");
        }
        return table;
    }


    @Override
    public List<AccountDropdownDto> data(Long customId) {
        // Accounts a customer may apply with; a null result from the mapper is passed on as null
        // rather than an empty list.
        List<FollowDealLoginDataView> followDealLoginDataViews = mapper.getApplyData(customId);
        if (followDealLoginDataViews == null) {
            return null;
        }
        List<AccountDropdownDto> dtos = new ArrayList<>(followDealLoginDataViews.size());
        for (FollowDealLoginDataView followDealLoginDataView : followDealLoginDataViews) {
            AccountDropdownDto dto = new AccountDropdownDto();
            BeanUtils.copyProperties(followDealLoginDataView, dto);
            if (!Strings.isNullOrEmpty(followDealLoginDataView.getCloseFunctions())) {
                // Comma-separated close functions become a list, e.g. "a,b" gives ["a","b"]; null
                // or empty leaves the copied value untouched.
                dto.setCloseFunctions(Arrays.asList(followDealLoginDataView.getCloseFunctions().split(",")));
            }
            dtos.add(dto);
        }
        return dtos;
    }

    @Override
    public BaseResultDto<FollowDealSearchDto> searchSingle(Long id, int expire) throws ServiceException {
        // A missing row is reported as system_error, not info_not_found.
        FollowDealView view = mapper.getOne(id, expire);
        if (view == null) {
            throw new ServiceException("system_error");
        }
        FollowDealSearchDto dto = new FollowDealSearchDto();
        BeanUtils.copyProperties(view, dto);
        return BaseResultDto.success(dto);
    }

    @Override
    public List<FollowDealSearchDto> pageSearchList(FollowDealSearchListEntity entity) throws ServiceException {
        // Builds DTOs from one page of views, then enriches them with live account balances and
        // the caller's collect flag; an empty or null page returns null.
        List<FollowDealView> views = mapper.pageList(entity);
        if (views != null && views.size() > 0) {
            List<CustomAccountLoginsEntity> customAccountLoginsEntities = new ArrayList<>(views.size());
            List<Long> dealIds = new ArrayList<>(views.size());
            List<FollowDealSearchDto> dtos = new ArrayList<>(views.size());
            for (FollowDealView view : views) {
                FollowDealSearchDto dto = new FollowDealSearchDto();
                BeanUtils.copyProperties(view, dto);
                CustomAccountLoginsEntity customAccountLoginsEntity = new CustomAccountLoginsEntity();
                customAccountLoginsEntity.setLogin(view.getDealLogin());
                customAccountLoginsEntity.setPlatform(view.getDealPlatform());
                customAccountLoginsEntities.add(customAccountLoginsEntity);
                // With collect = 1 the query is already a favourites list, so each row is marked
                // collected and no lookup is needed; otherwise the id is kept for setCollect.
                if (entity.getCollect() != null && entity.getCollect().equals(1)) {
                    dto.setCollect(1);
                } else {
                    dealIds.add(view.getId());
                }
                dtos.add(dto);
            }
            if (customAccountLoginsEntities.size() > 0) {
                // Balances are fetched in one remote call for the whole page, keyed by login.
                setDealBalance(customAccountLoginsEntities, dtos);
            }
            if ((dealIds.size() > 0 && entity.getCollect() == null) || entity.getCollect().equals(0)) {
                setCollect(entity.getCollectCustomId(), dealIds, dtos);
            }
            return dtos;
        }
        return null;
    }

    @Override
    public ResultWithPagerDto<FollowDealSearchDto> pageSearchPageList(FollowDealSearchListEntity entity) throws ServiceException {
        try {
            // Period date starts as today without time; for an explicit period it is clamped to
            // the period end, so a period that ended last month is evaluated at its end time.
            entity.setPeriodDate(DateUtil.getPureDate(new Date()));
            if (entity.getPeriodId() == null) {
                // Without a period id the configured default period is used, and period 1 when no
                // default exists.
                FollowDealScorePeriodTable defaultPeriodData = followDealScorePeriodService.getDefaultPeriodData();
                if (defaultPeriodData == null) {
                    entity.setPeriodId(1L);
                } else {
                    entity.setPeriodId(defaultPeriodData.getId());
                }
            } else {
                FollowDealScorePeriodTable periodTable = followDealScorePeriodService.getDataById(entity.getPeriodId());
                if (periodTable == null) {
                    // An explicit period id that does not resolve aborts the search.
                    throw ServiceException.exception("system_error");
                }
                if (entity.getPeriodDate().getTime() > periodTable.getEndTime().getTime()) {
                    entity.setPeriodDate(periodTable.getEndTime());
                }
            }
            if (entity.getMaxEquity() != null && entity.getMaxEquity() > 0F && StringUtils.isEmpty(entity.getPlatform())) {
                // A positive equity filter with no platform is narrowed to MT4.
                entity.setPlatform("MT4");
            }
            // Display date is yesterday at midnight, the same day used by the top-ten rankings.
            entity.setDisplayDate(DateUtil.addDate(DateUtil.getPureDate(new Date()), -1));
            Integer count = mapper.countList(entity);
            // Count comes first so the pager is built even when the page is empty; a null or zero
            // count returns without running the list query.
            PageDto pageDto = PageDto.format(entity, count);
            if (count == null || count <= 0) {
                return ResultWithPagerDto.success(pageDto);
            }
            List<FollowDealSearchDto> dtos = pageSearchList(entity);
            return ResultWithPagerDto.success(pageDto, dtos);
        } catch (Exception e) {
            log.error(e.getMessage());
            // Every failure, including the ServiceException thrown above, is logged and rethrown
            // as a new ServiceException carrying only the message.
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    public ResultWithPagerDto<FollowDealLoginSearchDto> searchList(FollowDealLoginSearchListEntity entity) throws ServiceException {
        PageDto pageDto = null;
        // Paging is optional: without a page number no count runs and pageDto stays null in the
        // result.
        if (entity.getPage() != null) {
            Integer count = mapper.countLoginList(entity);
            pageDto = PageDto.format(entity, count);
            if (count == null || count <= 0)
                return ResultWithPagerDto.success(pageDto);
        }
        List<FollowDealView> views = mapper.loginList(entity);
        if (views != null && views.size() > 0) {
            List<CustomAccountLoginsEntity> customAccountLoginsEntities = new ArrayList<>(views.size());
            List<FollowDealLoginSearchDto> dtos = new ArrayList<>(views.size());
            for (FollowDealView view : views) {
                FollowDealLoginSearchDto dto = new FollowDealLoginSearchDto();
                BeanUtils.copyProperties(view, dto);
                // Balances are gathered only when the search is scoped to a customer; other
                // searches return rows without live balance data.
                if (entity.getCustomId() != null) {
                    CustomAccountLoginsEntity customAccountLoginsEntity = new CustomAccountLoginsEntity();
                    customAccountLoginsEntity.setLogin(view.getDealLogin());
                    customAccountLoginsEntity.setPlatform(view.getDealPlatform());
                    customAccountLoginsEntities.add(customAccountLoginsEntity);
                }
                dtos.add(dto);
            }
            if (entity.getCustomId() != null && customAccountLoginsEntities.size() > 0) {
                setDealLoginListBalance(customAccountLoginsEntities, dtos);
            }
            return ResultWithPagerDto.success(pageDto, dtos);
        }
        return ResultWithPagerDto.success(pageDto);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public FollowDealTable add(FollowDealAddEntity entity) throws ServiceException {

        CustomLoginTable customLoginTable;
        // updateType 2 without a customer id looks the login up on its own; any other case
        // requires the login to belong to the given customer.
        if (entity.getUpdateType() != null && entity.getUpdateType() == 2 && entity.getDealCustomId() == null) {
            customLoginTable = customLoginService.existLoginAndCustomId(entity.getDealLogin());
        } else {
            customLoginTable = customLoginService.existLoginAndCustomId(entity.getDealLogin(), entity.getDealCustomId());
        }

        // Accounts of type 1 cannot apply.
        if (customLoginTable.getType() == 1) {
            throw ServiceException.exception("not_permit");
        }
        // Rejects a login that already has a pending or passed application, one that is itself a
        // follower in a subscription, and one that is a PAMM account; each check throws.
        existDealLogin(entity.getDealLogin());
        if (followDealSubscribeService.existSubscribeByFollowLogin(entity.getDealLogin())) {
            throw ServiceException.exception("follow_deal_subscribe_exist");
        }
        existsPammAccountId(entity.getDealLogin());

        FollowDealTable table = new FollowDealTable();
        BeanUtils.copyProperties(entity, table);
        table.setAgentId(customLoginTable.getAgentId());
        table.setDealPlatform(customLoginTable.getPlatform());
        table.setDealLoginType(customLoginTable.getType().intValue());
        table.setDealCId(customLoginTable.getCId());
        table.setDealCustomId(customLoginTable.getCustomId());
        // New applications start in apply status, valid, not recommended or topped, with agent
        // updates allowed.
        table.setRecommend(0);
        table.setStatus(Constants.APPLY_STATUS);
        table.setValid(1);
        table.setAgentUpdatePurview(1);
        table.setTop(0);

        List<CustomAccountLoginsEntity> customAccountLoginsEntities = Lists.newArrayList();
        CustomAccountLoginsEntity customAccountLoginsEntity = new CustomAccountLoginsEntity();
        customAccountLoginsEntity.setLogin(customLoginTable.getLogin());
        customAccountLoginsEntity.setPlatform(customLoginTable.getPlatform());
        customAccountLoginsEntities.add(customAccountLoginsEntity);
        Map<String, AccountBalanceDto> accountBalanceDtoMap = accountInfoFeignService.accountGetLogins(customAccountLoginsEntities);
        // The balance map is keyed by the login as a string; a missing map or entry leaves
        // balanceDto null, which the balance check treats as insufficient.
        AccountBalanceDto balanceDto = accountBalanceDtoMap == null ? null : accountBalanceDtoMap.get(String.valueOf(customLoginTable.getLogin()));

        // 4.账户余额不足
        if (!isDealApplyBalanceEnough((balanceDto == null ? null : balanceDto.getBalance()), customLoginTable.getType())) {
            throw ServiceException.exception("follow_deal_balance_shortage");
        }
        // 5.申请时更新资产
        if (balanceDto != null) {
            table.setBalance(balanceDto.getBalance());
            table.setEquity(balanceDto.getEquity());
        }
        // Save comes before verifyPassword because verification puts the row id into the queue
        // message so the callback can find the row.
        repository.save(table);
        verifyPassword(table);
        return table;
    }

    /**
     * <p>
     * Description:判断信号源申请余额是否足够<br>
     * </p>
     *
     * @param balance   账户余额
     * @param loginType 账户类型,8-美分账户
     * @return true-余额足够;false-余额不足
     */
    private boolean isDealApplyBalanceEnough(Float balance, Long loginType) {
        if (balance == null) {
            return false;
        }
        if (CustomGroupType.CENT.getCode().equals(loginType)) {
            if (balance / 100 < VERIFY_BALANCE) {
                return false;
            } else {
                return true;
            }
        } else {
            if (balance < VERIFY_BALANCE) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Sets the master-password status from config DEAL_VERIFY_PASSWORD: missing, empty,
     * non-numeric or non-positive values mark it completed at once; a positive value requires a
     * master password and starts remote verification.
     */
    private void verifyPassword(FollowDealTable table) throws ServiceException {
        SysConfigTable sysConfigTable = sysConfigService.getByCode("DEAL_VERIFY_PASSWORD");
        if (sysConfigTable == null || Strings.isNullOrEmpty(sysConfigTable.getValue())) {
            table.setMasterStatus(Constants.MANAGER_COMPLETED_STATUS);
            repository.save(table);
            return;
        }
        int verifyFlag;
        try {
            verifyFlag = Integer.parseInt(sysConfigTable.getValue());
        } catch (Exception ignore) {
            // A value that is not an integer counts as 0, so verification is switched off.
            verifyFlag = 0;
        }
        if (verifyFlag <= 0) {
            table.setMasterStatus(Constants.MANAGER_COMPLETED_STATUS);
            return;
        }
        if (Strings.isNullOrEmpty(table.getMasterPass())) {
            // 未填写主账户密码
            table.setMasterStatus(Constants.MANAGER_FAIL_STATUS);
            table.setStatus(Constants.REJECTED_STATUS);
            // Note "97" records rejection for a missing master password; the callback uses "96"
            // for a failed check.
            table.setNote("97");
            repository.save(table);
            return;
        }
        AccountInvestorPasswordVerifyAddEntity entity = new AccountInvestorPasswordVerifyAddEntity();
        entity.setPassword(table.getMasterPass());
        // The row id travels as the note and comes back as the id in callbackVerifyPassword.
        entity.setNote(String.valueOf(table.getId()));
        entity.setPlatform(table.getDealPlatform());
        entity.setLogin(table.getDealLogin());
        entity.setCallbackMq("FOLLOW_DEAL_PASSWORD_VERIFY");
        mqSendService.send("USER_PASSWORD_VERIFY_ADD", JSONObject.toJSONString(entity), 10000L);
        // Processing status keeps the application out of approval until the callback sets
        // completed, since both approval paths require the completed status.
        table.setMasterStatus(Constants.MANAGER_PROCESSING_STATUS);
        repository.save(table);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void callbackVerifyPassword(Long id, Integer passwordStatus) throws ServiceException {
        // Called when the password result arrives; an unknown id is ignored.
        FollowDealTable table = repository.findFirstById(id);
        if (table == null) {
            return;
        }
        // Only the completed code passes; any other status code fails the password and rejects the
        // application with note "96".
        if (Constants.MANAGER_COMPLETED_STATUS.equals(passwordStatus)) {
            table.setMasterStatus(Constants.MANAGER_COMPLETED_STATUS);
        } else {
            table.setMasterStatus(Constants.MANAGER_FAIL_STATUS);
            table.setStatus(Constants.REJECTED_STATUS);
            table.setNote("96");
        }
        repository.save(table);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update(FollowDealUpdateEntity entity) throws ServiceException {
        FollowDealTable table = repository.findFirstById(entity.getId());
        if (table == null) {
            throw ServiceException.exception("info_not_found");
        }
        // updateType 1 carries over the stored visibility, agent, ordering and recommendation
        // fields into the entity, so the following full property copy cannot change them; other
        // update types overwrite them from the entity.
        if (entity.getUpdateType() == 1) {
            entity.setValid(table.getValid());
            entity.setPermissionDisplay(table.getPermissionDisplay());
            entity.setIbNo(table.getIbNo());
            entity.setSubIndex(table.getSubIndex());
            entity.setAgentUpdatePurview(table.getAgentUpdatePurview());
            entity.setAgentDistributionRatio(table.getAgentDistributionRatio());
            entity.setTop(table.getTop());
            entity.setRecommend(table.getRecommend());
            entity.setRecommendReason(table.getRecommendReason());
        }
        BeanUtils.copyProperties(entity, table);
        repository.save(table);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update(FollowDealAgentUpdateEntity entity) throws ServiceException {
        FollowDealTable table = repository.findFirstById(entity.getId());
        if (table == null) {
            throw ServiceException.exception("info_not_found");
        }
        // agent update purview
        if (entity.getAgentId() != null && (table.getAgentUpdatePurview() == null
                || table.getAgentUpdatePurview().equals(0))) {
            throw ServiceException.exception("not_permit");
        }
        // only the same agent may update
        if (table.getAgentId() != null && table.getAgentId().equals(entity.getAgentId())) {
            BeanUtils.copyProperties(entity, table);
            repository.save(table);
        } else {
            throw ServiceException.exception("not_permit");
        }

    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void delete(FollowDealDeleteEntity entity) throws ServiceException {
        // Ids with no row are simply absent from the result, so deleting unknown ids removes
        // nothing and raises no error.
        List<FollowDealTable> tables = repository.findAllByIdIn(entity.getIds());
        if (tables == null) {
            throw ServiceException.exception("info_not_found");
        }
        List<Long> logins = new ArrayList<>(tables.size());
        for (FollowDealTable table : tables) {
            // For updateType 1 every selected row must belong to deleteUser; one mismatch aborts
            // before anything is deleted.
            if (entity.getUpdateType() == 1 && !table.getDealCustomId().equals(entity.getDeleteUser())) {
                throw ServiceException.exception("not_permit");
            }
            logins.add(table.getDealLogin());
        }
        // Runs before the delete, so any exception it throws stops the removal.
        followDealSubscribeService.existSubscribeByDealLogins(logins);
        repository.delete(tables);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void approve(FollowDealApproveEntity entity) throws ServiceException {
        // Manual approval; only an application still in apply status may be decided.
        FollowDealTable table = repository.findFirstById(entity.getId());
        if (table == null) throw ServiceException.exception("info_not_found");
        if (!Constants.APPLY_STATUS.equals(table.getStatus())) {
            throw ServiceException.exception("not_permit");
        }

        if (Constants.PASSED_STATUS.equals(entity.getStatus())) {
            Integer provider;
            try {
                // The account is registered with the provider service before any local change, so
                // a failure leaves the row untouched.
                provider = followProviderService.addFollowProviderToThird(table);
            } catch (ServiceException e) {
                // A missing external login rejects the application through the proxy in its own
                // call and ends this approval without error.
                if (rejectedExternalLoginNotFound(e, entity.getId())) {
                    return;
                }
                throw e;
            }

            if (provider == null) {
                throw ServiceException.exception("fail");
            }
            BeanUtils.copyProperties(entity, table);
            // Set after the property copy so the returned provider id is the value stored.
            table.setProviderId(provider);
            //开通信号源 资产一同添加
            sendNewFollowDealEquity(table);
        } else {
            BeanUtils.copyProperties(entity, table);
        }
        repository.save(table);
    }

    /**
     * Pushes the new source's starting equity to the score service and registers a new signal; a
     * failure throws and rolls back the local save, but remote calls already made are not undone.
     */
    private void sendNewFollowDealEquity(FollowDealTable table) throws ServiceException {
        FollowDealScoreEquityEntity entity = new FollowDealScoreEquityEntity();
        entity.setAddTime(table.getAddTime());
        entity.setCId(table.getDealCId());
        entity.setCustomId(table.getDealCustomId());
        entity.setEquity(table.getEquity());
        entity.setLogin(table.getDealLogin());
        entity.setPlatform(table.getDealPlatform());
        followDealScoreFeignService.add(entity);
        FollowDealSignalAddEntity signalAddEntity = new FollowDealSignalAddEntity();
        signalAddEntity.setLogin(table.getDealLogin());
        signalAddEntity.setPlatform(table.getDealPlatform());
        signalAddEntity.setAddTime(table.getAddTime());
        followDealSignalFeignService.newSignal(signalAddEntity);
    }

    @Override
    public void existDealLogin(Long dealLogin) throws ServiceException {
        // Pending and passed applications both block a new one; rejected or cancelled ones do not.
        List<Integer> status = new ArrayList<>(2);
        status.add(Constants.APPLY_STATUS);
        status.add(Constants.PASSED_STATUS);
        if (repository.existsByDealLoginAndStatusIn(dealLogin, status)) {
            throw ServiceException.exception("apply_exists");
        }
    }

    @Override
    public Boolean dealLoginExists(Long login) throws ServiceException {
        List<Integer> status = new ArrayList<>(2);
        status.add(Constants.APPLY_STATUS);
        status.add(Constants.PASSED_STATUS);
        // Same statuses as existDealLogin, but answers with a boolean instead of throwing.
        Long id = mapper.getIdByDealLoginAndStatusIn(login, status);
        return id != null;
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void clearAllRecommend() {
        // Loads rows that are recommended or topped and clears recommend, top and reason on each;
        // null means nothing to reset.
        List<FollowDealTable> tables = repository.findAllByRecommendOrTop(1, 1);
        if (tables == null) return;
        for (FollowDealTable table : tables) {
            table.setRecommend(0);
            table.setTop(0);
            table.setRecommendReason(null);
        }
        repository.save(tables);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateRecommend(FollowDealRecommendUpdateEntity entity) throws ServiceException {
        FollowDealTable table = repository.findFirstById(entity.getId());
        if (table == null) throw ServiceException.exception("info_not_found");
        // Copies every matching property, so fields left null in the entity overwrite the stored
        // values.
        BeanUtils.copyProperties(entity, table);
        repository.save(table);
    }

    @Override
    public Long getDealIdByDealLogin(Long dealLogin) throws ServiceException {
        return mapper.getIdByDealLogin(dealLogin);
    }

    @Override
    public boolean verifyDealLogin(FollowDealTable table) throws ServiceException {
        // Balance is read at call time from accountInfoService, not from the balance stored at
        // apply time.
        AccountInfoView accountInfoView = accountInfoService.getAccountBalance(table.getDealPlatform(), table.getDealLogin());
        // balance must exceed the minimum; cent accounts (type 8) are compared in units of 100
        if (accountInfoView != null
                && (table.getDealLoginType().equals(8)
                || (accountInfoView.getBalance() != null && accountInfoView.getBalance() > VERIFY_BALANCE))
                && (!table.getDealLoginType().equals(8)
                || (accountInfoView.getBalance() != null && accountInfoView.getBalance() / 100 > VERIFY_CEN_BALANCE))) {
            return true;
        }
        // Logs the login, balance (0 when unknown) and the whole row as JSON to show why the check
        // failed.
        log.info(String.format("follow deal login:%d,balance:%f,verify deal fail,content:%s", table.getDealLogin(),
                accountInfoView == null || accountInfoView.getBalance() == null ? 0F : accountInfoView.getBalance(),
                JSON.toJSONString(table)));
        return false;
    }

    @Override
    public Integer autoApproveDealApply() throws ServiceException {
        // Keyset paging over eligible application ids: each batch starts after the last id seen,
        // so processed rows are not fetched again even when they stay in apply status. Example:
        // 120 eligible ids are read as 50, 50 and 20, and the short batch ends the loop.
        Long lastId = 0L;
        int count = 0;
        while (true) {
            List<Long> ids = mapper.getApproveFailedApplyIds(
                    Constants.APPLY_STATUS, Constants.MANAGER_COMPLETED_STATUS, lastId, AUTO_APPROVE_PAGE_SIZE);
            if (ids == null || ids.isEmpty()) break;
            for (Long id : ids) {
                // lastId moves before the attempt, so an id that throws is skipped for the rest of
                // this run instead of being retried forever.
                lastId = id;
                try {
                    // Counts every application that got a decision, rejections included; per-id
                    // failures are logged and the batch continues.
                    if (followDealService.approveSingleDealApply(id)) {
                        count = count + 1;
                    }
                } catch (Exception e) {
                    log.error(String.format("信号源自动审批补偿失败,id:%s,msg:%s", id, e.getMessage()), e);
                }
            }
            if (ids.size() < AUTO_APPROVE_PAGE_SIZE) break;
        }
        return count;
    }

    @Override
    public boolean approveSingleDealApply(Long id) throws ServiceException {
        // Returns false when nothing was decided (missing row, wrong status, password not
        // completed) and true once a pass or reject was issued.
        FollowDealTable table = repository.getFirstById(id);
        if (table == null) {
            return false;
        }
        // cancel,pass,reject
        if (!Constants.APPLY_STATUS.equals(table.getStatus())) {
            return false;
        }
        if (!Constants.MANAGER_COMPLETED_STATUS.equals(table.getMasterStatus())) {
            return false;
        }
        // check nickname and deal login balance
        if (Strings.isNullOrEmpty(table.getNickname()) || table.getNickname().length() < 6 || table.getDealCId() == null) {
            followDealService.approveCheckDealApply(id, Constants.REJECTED_STATUS, null, "昵称必须最少6位数字或字母");
            return true;
        }

        if (!verifyDealLogin(table)) {
            // Reason "250" marks rejection for insufficient live balance.
            followDealService.approveCheckDealApply(id, Constants.REJECTED_STATUS, null, "250");
            return true;
        }

        try {
            Integer providerId = followProviderService.addFollowProviderToThird(table);
            if (providerId == null) {
                throw ServiceException.exception("fail");
            }
            // Each decision goes through the proxy so it runs in its own transaction;
            // approveCheckDealApply checks the status again before writing.
            followDealService.approveCheckDealApply(id, Constants.PASSED_STATUS, providerId, null);
        } catch (ServiceException e) {
            if (rejectedExternalLoginNotFound(e, id)) {
                return true;
            }
            log.error("定时同步待处理的信号源账号失败", e);
            throw e;
        }
        return true;
    }

    /**
     * Recognises the provider failure only by its exact message "ExternalLoginNotFound" and
     * rejects the application with that message as reason; any other message returns false so the
     * caller rethrows.
     */
    private boolean rejectedExternalLoginNotFound(ServiceException e, Long id) throws ServiceException {
        // EXTERNAL_LOGIN_NOT_FOUND
        if (!"ExternalLoginNotFound".equals(e.getMessage())) {
            return false;
        }
        followDealService.approveCheckDealApply(id, Constants.REJECTED_STATUS, null, "ExternalLoginNotFound");
        return true;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void approveCheckDealApply(Long id, Integer status, Integer providerId, String reason) throws ServiceException {
        // Rechecks apply and password-completed status inside the transaction and quietly does
        // nothing otherwise, so a repeated or late call cannot overwrite an earlier decision.
        FollowDealTable table = repository.findFirstById(id);
        if (table == null) return;
        // cancel,pass,reject
        if (!Constants.APPLY_STATUS.equals(table.getStatus())) {
            return;
        }
        if (!Constants.MANAGER_COMPLETED_STATUS.equals(table.getMasterStatus())) {
            return;
        }

        table.setStatus(status);
        table.setApproveTime(new Date());
        // Approve user 0 marks a system decision rather than a person.
        table.setApproveUser(0L);
        if (Constants.PASSED_STATUS.equals(status)) {
            if (providerId == null) {
                // A pass must carry the provider id returned by registration.
                throw ServiceException.exception("parameter_error");
            }
            table.setApproveDesc(null);
            table.setPermissionDisplay(1);
            table.setIbNo(null);
            table.setRecommend(0);
            table.setSubIndex(0);
            table.setProviderId(providerId);
            //开通信号源 资产一同添加
            sendNewFollowDealEquity(table);
        } else if (Constants.REJECTED_STATUS.equals(status) || Constants.CANCEL_STATUS.equals(status)) {
            table.setApproveDesc(reason);
        } else {
            throw ServiceException.exception("parameter_error");
        }
        repository.save(table);
    }

    /**
     * Rejects a login that the PAMM service reports as already in use, via a remote lookup.
     */
    private void existsPammAccountId(Long login) throws ServiceException {
        try {
            SingleLoginEntity singleLoginEntity = new SingleLoginEntity();
            singleLoginEntity.setLogin(login);
            BaseResultDto<Boolean> resultDto = pammFeignService.dealLoginExists(singleLoginEntity);
            // A null data value fails on unboxing. Every failure, including the PAMM rejection
            // thrown just below, leaves as a new ServiceException carrying only the original
            // message.
            if (resultDto.getData()) {
                throw ServiceException.exception("PAMM_ACCOUNT_ID_CANNOT_BE_FOLLOW_DEAL_LOGIN");
            }
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public FollowDealCardDto getCardInfo(Long login) {
        // Only passed applications with introduceShow = 1 have a public card.
        FollowDealTable followDealTable = repository.getFirstByDealLoginAndStatusAndIntroduceShow(login, Constants.PASSED_STATUS, 1);
        if (followDealTable != null) {
            FollowDealCardDto dto = new FollowDealCardDto();
            BeanUtils.copyProperties(followDealTable, dto);
            CustomInfoTable customInfoTable = customInfoRepository.getFirstById(followDealTable.getDealCustomId());
            // Without the owner's customer record no card is returned at all.
            if (customInfoTable == null) {
                return null;
            }
            // CN uses the stored country name and every other country the English name.
            if ("CN".equalsIgnoreCase(customInfoTable.getCountry())) {
                dto.setCountry(customInfoTable.getCountryName());
            } else {
                dto.setCountry(customInfoTable.getCountryEnName());
            }
            dto.setState(customInfoTable.getState());

            dto.setGender(customInfoTable.getGender());
            dto.setBirth(customInfoTable.getBirth());
            return dto;
        }
        return null;
    }

    @Override
    public FollowDealTable getDealLogin(Long login) throws ServiceException {
        FollowDealTable followDealTable = repository.getFirstByDealLoginAndStatusAndIntroduceShow(login, Constants.PASSED_STATUS, 1);
        if (null == followDealTable) {
            throw ServiceException.exception("info_not_found");
        }
        return followDealTable;
    }

    /**
     * 获取总收益前十的信号源
     */
    @Override
    public List<FollowDealTopTenDto> getTopTenByIncome() throws ServiceException {
        try {
            //  昨天日期
            Date date = DateUtil.addDate(DateUtil.getPureDate(new Date()), -1);
            List<FollowDealTopTenView> views = mapper.getTopTenByDateOrderByIncome(date);
            return convertTopTenViewsToDtos(views);
        } catch (Exception e) {
            log.error(e.getMessage());
            return Lists.newArrayList();
        }
    }

    /**
     * 获取跟随收益前十的信号源
     */
    @Override
    public List<FollowDealTopTenDto> getTopTenByFollowIncome() throws ServiceException {
        try {
            //  昨天日期
            Date date = DateUtil.addDate(DateUtil.getPureDate(new Date()), -1);
            List<FollowDealTopTenView> views = mapper.getTopTenByDateOrderByFollowIncome(date);
            return convertTopTenViewsToDtos(views);
        } catch (Exception e) {
            log.error(e.getMessage());
            return Lists.newArrayList();
        }
    }

    /**
     * The views list must not be null; the callers catch the resulting exception and return an
     * empty list.
     */
    private List<FollowDealTopTenDto> convertTopTenViewsToDtos(List<FollowDealTopTenView> views) throws ServiceException {
        List<FollowDealTopTenDto> dtos = Lists.newArrayList();
        for (FollowDealTopTenView view : views) {
            dtos.add(convertTopTenViewToDto(view));
        }
        return dtos;
    }

    private void setDealBalance(List<CustomAccountLoginsEntity> customAccountLoginsEntities, List<FollowDealSearchDto> dtos) {
        // 获取账户余额
        Map<String, AccountBalanceDto> dtoMap = null;
        // A failing balance call is only printed; the DTOs are then returned without balance
        // fields.
        try {
            if (customAccountLoginsEntities != null && customAccountLoginsEntities.size() > 0) {
                dtoMap = accountInfoFeignService.accountGetLogins(customAccountLoginsEntities);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dtoMap != null && dtoMap.size() > 0) {
            for (FollowDealSearchDto dto : dtos) {
                if (dtoMap != null) {
                    // Logins are matched as strings, the key format of the map from
                    // accountGetLogins.
                    AccountBalanceDto dealAccount = dtoMap.get(String.valueOf(dto.getDealLogin()));
                    if (dealAccount != null) {
                        dto.setDealBalance(dealAccount.getBalance());
                        dto.setDealEquity(dealAccount.getEquity());
                        dto.setDealCredit(dealAccount.getCredit());
                        dto.setDealFloating(dealAccount.getFloating());
                        dto.setDealLeverage(dealAccount.getLeverage());
                    }
                }
            }
        }
    }

    private void setCollect(Long customId, List<Long> dealIds, List<FollowDealSearchDto> dtos) throws ServiceException {
        // Collect flags are set only when the customer has at least one collected source on this
        // page; otherwise each DTO keeps the value copied from its view.
        Set<Long> collectDealIds = followDealCustomCollectService.getAllByDealIdInAndCustomId(dealIds, customId);
        if (collectDealIds != null && collectDealIds.size() > 0) {
            for (FollowDealSearchDto dto : dtos) {
                if (collectDealIds != null) {
                    if (collectDealIds.contains(dto.getId())) {
                        dto.setCollect(1);
                    } else {
                        dto.setCollect(0);
                    }
                }
            }
        }
    }

    /**
     * Same as setDealBalance, for login-scoped search results.
     */
    private void setDealLoginListBalance(List<CustomAccountLoginsEntity> customAccountLoginsEntities, List<FollowDealLoginSearchDto> dtos) {
        // 获取账户余额
        Map<String, AccountBalanceDto> dtoMap = null;
        try {
            if (customAccountLoginsEntities != null && customAccountLoginsEntities.size() > 0) {
                dtoMap = accountInfoFeignService.accountGetLogins(customAccountLoginsEntities);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dtoMap != null && dtoMap.size() > 0) {
            for (FollowDealLoginSearchDto dto : dtos) {
                if (dtoMap != null) {
                    AccountBalanceDto dealAccount = dtoMap.get(String.valueOf(dto.getDealLogin()));
                    if (dealAccount != null) {
                        dto.setDealBalance(dealAccount.getBalance());
                        dto.setDealEquity(dealAccount.getEquity());
                        dto.setDealCredit(dealAccount.getCredit());
                        dto.setDealFloating(dealAccount.getFloating());
                        dto.setDealLeverage(dealAccount.getLeverage());
                    }
                }
            }
        }

    }

    private FollowDealTopTenDto convertTopTenViewToDto(FollowDealTopTenView view) throws ServiceException {
        FollowDealTopTenDto dto = new FollowDealTopTenDto();
        BeanUtils.copyProperties(view, dto);
        // Ratios are multiplied by 100 before formatting, e.g. an income of 0.1234 becomes 12.34,
        // and win rate likewise.
        dto.setIncome(FloatFormat.formatToPercent(view.getIncome() * 100));
        dto.setWinRate(FloatFormat.formatToPercent(view.getWinRate() * 100));
        return dto;
    }
}
