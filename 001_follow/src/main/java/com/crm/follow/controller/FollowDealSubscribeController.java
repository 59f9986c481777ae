/*
 * Manages follow subscriptions, each linking a follow login to a deal account, for two kinds of
 * caller. Customer endpoints are scoped to the caller's customer id. Endpoints marked
 * @FeignClientAnnotation under /manager and /activity take the entity as sent. Customer writes and
 * single reads first have customLoginService check that the follow login belongs to the caller.
 * Most writes go through two private helpers. add checks the deal account, follow mode, open
 * positions and protection settings, then creates the subscription with status 1. update applies
 * the same protection checks and settles the status before saving. Validation failures come back
 * as parameter_error results rather than exceptions.
 */
package com.crm.follow.controller;

import com.crm.follow.service.CustomLoginService;
import com.crm.follow.service.FollowDealService;
import com.crm.follow.service.FollowDealSignalService;
import com.crm.follow.service.FollowDealSubscribeService;
import com.crm.follow.service.FollowDealSubscribeTaskFeignService;
import com.crm.follow.service.FollowSubscribeService;
import com.crm.follow.service.TradeFeignService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.constant.RequestSinglePointLimiter;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.deal.subscribe.FollowDealSubscribeInfoDto;
import com.crm.rely.backend.core.dto.follow.deal.subscribe.FollowDealSubscribeLoginSearchDto;
import com.crm.rely.backend.core.dto.follow.deal.subscribe.FollowDealSubscribeSearchDto;
import com.crm.rely.backend.core.dto.follow.report.FollowDealSubscribeSummaryListDto;
import com.crm.rely.backend.core.dto.follow.report.FollowDealSubscribeSummarySumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.base.SingleIntegerEntity;
import com.crm.rely.backend.core.entity.base.SingleLoginEntity;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeActivityHundredUpdateEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeAddEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeDeleteEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeInfoEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeLoginSearchListEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeSearchListEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeUpdateEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealUnSubscribeActivityHundredUpdateEntity;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.base.Strings;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/follow/deal/subscribe")
public class FollowDealSubscribeController {

    @Autowired
    private FollowDealSubscribeService service;

    @Autowired
    private FollowDealSubscribeTaskFeignService followDealSubscribeTaskFeignService;

    @Autowired
    private TradeFeignService tradeFeignService;

    @Autowired
    private FollowDealSignalService followDealSignalService;

    @Autowired
    private FollowDealService followDealService;

    @Autowired
    private FollowSubscribeService followSubscribeService;

    @Autowired
    private CustomLoginService customLoginService;

    /**
     * 跟单账号- 列表
     * @param entity
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping("/list")
    public ResultWithPagerDto<FollowDealSubscribeSearchDto> customList(@RequestBody @Validated FollowDealSubscribeSearchListEntity entity,
                                                                       InfoEntity infoEntity) throws Exception {
        // The caller is pinned as the follower customer.
        entity.setFollowCustomId(infoEntity.getCustomInfo().getId());
        // Deal-side filters from the body are cleared, so this list only narrows by follower-side
        // fields.
        entity.setDealId(null);
        entity.setDealCustomId(null);
        entity.setDealCId(null);
        return service.pageSearchPageList(entity);
    }

    /**
     * 交易账号- 列表
     * @param entity
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping("/deal/list")
    public ResultWithPagerDto<FollowDealSubscribeSearchDto> dealList(@RequestBody @Validated FollowDealSubscribeSearchListEntity entity,
                                                                     InfoEntity infoEntity) throws Exception {
        // Mirror of the follower list: the caller is pinned as the deal-side customer and
        // follower-customer filters are cleared.
        entity.setDealCustomId(infoEntity.getCustomInfo().getId());
        entity.setFollowCustomId(null);
        entity.setFollowCId(null);
        // An empty or missing platform defaults to MT4.
        entity.setFollowPlatform(Strings.isNullOrEmpty(entity.getFollowPlatform()) ? "MT4" : entity.getFollowPlatform());
        // A single login filter is treated as a deal login here. For example, followLogin 1001
        // with no dealLogin becomes dealLogin 1001 and followLogin null. When both are sent, both
        // are kept.
        if (entity.getFollowLogin() != null && entity.getDealLogin() == null){
            entity.setDealLogin(entity.getFollowLogin());
            entity.setFollowLogin(null);
        }
        return service.pageSearchPageList(entity);
    }

    /**
     * 跟单账号结构-列表
     * @param entity
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping("/login/list")
    public ResultWithPagerDto<FollowDealSubscribeLoginSearchDto> customList(@RequestBody @Validated FollowDealSubscribeLoginSearchListEntity entity,
                                                                            InfoEntity infoEntity) throws Exception {
        entity.setFollowCustomId(infoEntity.getCustomInfo().getId());
        // Only rows with status 1 are listed; any status in the body is overwritten.
        entity.setStatus(1);
        return service.searchList(entity);
    }

    /**
     * 跟单- 单条
     * @param entity
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping("/single")
    public BaseResultDto<FollowDealSubscribeSearchDto> customSingle(@RequestBody @Validated SingleLongEntity entity, InfoEntity infoEntity) throws Exception {
        // The ownership check reads the stored row's follow login before fetching the result. If
        // getById returns null, the dereference throws instead of returning an error result.
        customLoginService.existLoginAndCustomId(service.getById(entity.getId()).getFollowLogin(), infoEntity.getCustomInfo().getId());
        return service.searchSingle(entity.getId());
    }

    /**
     * 跟单- 跟跟单设置
     * @param entity
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping("/update")
    public BaseResultDto customUpdate(@RequestBody @Validated FollowDealSubscribeUpdateEntity entity, InfoEntity infoEntity) throws Exception {
        customLoginService.existLoginAndCustomId(service.getById(entity.getId()).getFollowLogin(), infoEntity.getCustomInfo().getId());
        // Customer edits use updateType 1, while manager paths use 2. Start and end times are
        // cleared, so this endpoint cannot change them.
        entity.setUpdateType(1);
        entity.setStartTime(null);
        entity.setEndTime(null);
        return update(entity);
    }

    /**
     * 跟单,跟单
     * @param entity
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @RequestSinglePointLimiter
    @PostMapping("/subscribe")
    public BaseResultDto customSubscribe(@RequestBody @Validated FollowDealSubscribeAddEntity entity, InfoEntity infoEntity) throws Exception {
        // Checks the follow login in the body against the caller; a new subscription has no stored
        // row yet to look up.
        customLoginService.existLoginAndCustomId(entity.getFollowLogin(), infoEntity.getCustomInfo().getId());
        return add(entity);
    }

    /**
     * 跟单,取消跟单
     * @param entity
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping("/unsubscribe")
    public BaseResultDto customUnsubscribe(@RequestBody @Validated FollowDealSubscribeUpdateEntity entity, InfoEntity infoEntity) throws Exception {
        // Ownership is taken from the stored row, not the body, so the body cannot point the
        // change at another customer's login.
        customLoginService.existLoginAndCustomId(service.getById(entity.getId()).getFollowLogin(), infoEntity.getCustomInfo().getId());
        entity.setUpdateType(1);
        entity.setStartTime(null);
        entity.setEndTime(new Date());
        entity.setNote("98");
        // Status 2 survives the update helper, which would otherwise reset the status to 0. The
        // end time is stamped with the current time, and forceClose is set to 1.
        entity.setStatus(2);
        entity.setForceClose(1);
        return update(entity);
    }

    /**
     * 交易账号,跟单信息
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/info")
    public BaseResultDto<List<FollowDealSubscribeInfoDto>> info(@RequestBody @Validated FollowDealSubscribeInfoEntity entity,
                                                                InfoEntity infoEntity) throws Exception {
        // Scopes the lookup to the caller's customer id before querying.
        entity.setCustomId(infoEntity.getCustomInfo().getId());
        List<FollowDealSubscribeInfoDto> dtos = service.info(entity);
        return BaseResultDto.success(dtos);
    }

    /**
     * 跟单,跟单
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/manager/subscribe")
    @FeignClientAnnotation
    public BaseResultDto subscribe(@RequestBody @Validated FollowDealSubscribeAddEntity entity) throws Exception {
        // Sets status 1 on the entity; add also sets status 1 before saving.
        entity.setStatus(1);
        return add(entity);
    }

    /**
     * 交易员,管理用户跟单关系-- 跟单满关闭
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/manager/unsubscribe")
    @FeignClientAnnotation
    public BaseResultDto unsubscribe(@RequestBody @Validated FollowDealSubscribeUpdateEntity entity) throws Exception {
        // Same field changes as the customer unsubscribe, but with updateType 2 and no ownership
        // check.
        entity.setUpdateType(2);
        entity.setStartTime(null);
        entity.setEndTime(new Date());
        entity.setNote("98");
        entity.setStatus(2);
        entity.setForceClose(1);
        return update(entity);
    }

    /**
     * 活动,取消跟单
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/activity/unsubscribe")
    @FeignClientAnnotation
    public BaseResultDto activityUnsubscribe(@RequestBody @Validated FollowDealUnSubscribeActivityHundredUpdateEntity entity) throws Exception {
        // Calls service.update directly rather than the private update helper. So no protection
        // validation runs, and the status 2 set here is saved as given.
        entity.setEndTime(new Date());
        entity.setNote("98");
        entity.setStatus(2);
        entity.setForceClose(1);
        service.update(entity);
        return BaseResultDto.success();
    }

    /**
     * 交易员,删除
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/manager/delete")
    @FeignClientAnnotation
    public BaseResultDto delete(@RequestBody @Validated FollowDealSubscribeDeleteEntity entity) throws Exception {
        // Passes the delete entity to the service with no checks in the controller.
        service.delete(entity);
        return BaseResultDto.success();
    }

    /**
     * 交易员,管理用户跟单关系
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/manager/update")
    @FeignClientAnnotation
    public BaseResultDto managerUpdate(@RequestBody @Validated FollowDealSubscribeUpdateEntity entity) throws Exception {
        // Marks the change as a manager update. The update helper resets any status other than 2
        // to 0.
        entity.setUpdateType(2);
        return update(entity);
    }

    /**
     * 交易员,管理用户跟单关系-- 列表 -- 可导出
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/manager/search/list")
    @FeignClientAnnotation
    public ResultWithPagerDto<FollowDealSubscribeSearchDto> pageSearchList(@RequestBody @Validated FollowDealSubscribeSearchListEntity entity,InfoEntity infoEntity) throws Exception {
        // Callers with the sale prefix are limited to their own IB stamp. For every other caller
        // the stamp is cleared, so a stamp sent in the body never reaches the query.
        if(PrefixEnum.PREFIX_SALE.equals(infoEntity.getPrefix())){
            entity.setStamp(infoEntity.getIbInfo().getStamp());
        }else{
            entity.setStamp(null);
        }
        return service.pageSearchPageList(entity);
    }

    /**
     * 交易员,管理用户跟单关系-- 导出
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/manager/export")
    @FeignClientAnnotation
    public BaseResultDto<List<FollowDealSubscribeSearchDto>> export(@RequestBody @Validated FollowDealSubscribeSearchListEntity entity) throws Exception {
        // Returns the service's plain list wrapped in a success result, with no pager object,
        // unlike the list endpoint.
        List<FollowDealSubscribeSearchDto> result = service.pageSearchList(entity);
        return BaseResultDto.success(result);
    }

    /**
     * 交易员,管理用户跟单关系-- 单条
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/manager/search/single")
    @FeignClientAnnotation
    public BaseResultDto<FollowDealSubscribeSearchDto> single(@RequestBody @Validated SingleLongEntity entity) throws Exception {
        return service.searchSingle(entity.getId());
    }

    /**
     * 活动,修改订阅跟单系数
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/activity/update")
    @FeignClientAnnotation
    public BaseResultDto activityUpdate(@RequestBody @Validated FollowDealSubscribeActivityHundredUpdateEntity entity) throws Exception {
        // Every failure is printed and turned into a generic error result, so the caller never
        // sees the cause.
        try {
            service.update(entity);
            return BaseResultDto.success();
        }catch (Exception e){
            e.printStackTrace();
            return BaseResultDto.error();
        }
    }



    /**
     * Normalizes and checks a subscription request in a fixed order: deal account, follow mode,
     * open positions on the follow login, then protection settings. It returns the first parameter
     * error found and saves only when every check passes.
     */
    public BaseResultDto add(FollowDealSubscribeAddEntity entity) throws Exception {
        //交易账号判断
        if(entity.getDealLogin() == null && entity.getDealId() == null) return BaseResultDto.error("parameter_error");
        // A supplied dealId is resolved to a login through the signal service, then mapped back to
        // a deal id through the deal service, and that result replaces the supplied id. If either
        // lookup returns null, info_not_found is thrown. When only dealLogin is given, dealId
        // stays null here.
        if(entity.getDealId() != null){
            Long dealLogin = followDealSignalService.getLoginById(entity.getDealId());
            if(dealLogin == null) throw ServiceException.exception("info_not_found");
            Long dealId = followDealService.getDealIdByDealLogin(dealLogin);
            if(dealId == null) throw ServiceException.exception("info_not_found");
            entity.setDealId(dealId);
        }
        //跟单方式判断
        if(entity.getFollowType() == null) return BaseResultDto.error("parameter_error");
        // Follow type 1 needs a positive volume and clears the ratio. Type 2 needs a positive
        // ratio and clears the volume. Type 3 clears both, and any other type is rejected. For
        // example, type 2 with ratio 0 returns parameter_error.
        if(entity.getFollowType().equals(1)){
            if(entity.getVolume() == null || entity.getVolume().compareTo(0) <= 0) return BaseResultDto.error("parameter_error");
            entity.setRatio(null);
        }else if(entity.getFollowType().equals(2)){
            if(entity.getRatio() == null || entity.getRatio().compareTo(0) <= 0) return BaseResultDto.error("parameter_error");
            entity.setVolume(null);
        }else if(entity.getFollowType().equals(3)){
            entity.setRatio(null);
            entity.setVolume(null);
        }else{
            return BaseResultDto.error("parameter_error");
        }
        //判断invest是否是空仓
        if(existsPosition(entity.getFollowLogin())) return BaseResultDto.error("EMPTY_POSITION_BEFORE_SUBSCRIBE");
        //判断是否启动系统风控(跟单带保护)
        if(entity.getProtect() == 0 ){ //不带保护的跟单    清空保护方式数值
            entity.setProtectType(null);
            entity.setProtectAmount(null);
            entity.setProtectRatio(null);
        }else{ //带保护
            if(entity.getProtectType() == null) return BaseResultDto.error("parameter_error");
            // Protect type 1 needs an amount above zero and drops the ratio.
            if(entity.getProtectType().equals(1)){
                if(entity.getProtectAmount() == null || entity.getProtectAmount().compareTo(BigDecimal.ZERO) <= 0) return BaseResultDto.error("parameter_error");
                entity.setProtectRatio(null);
            }else if(entity.getProtectType().equals(2)){
                // Protect type 2 needs a ratio from 1 to 100 inclusive and drops the amount. For
                // example, 100 passes and 101 or 0 returns parameter_error.
                if(entity.getProtectRatio() == null || entity.getProtectRatio().compareTo(0) <= 0 || entity.getProtectRatio().compareTo(100) > 0) return BaseResultDto.error("parameter_error");
                entity.setProtectAmount(null);
            }else {
                return BaseResultDto.error("parameter_error");
            }
            // Any non-zero protect flag is normalized to 1.
            entity.setProtect(1);
        }
        // New subscriptions are always saved with status 1, overriding any status from the caller.
        entity.setStatus(1);
        service.add(entity);
        return BaseResultDto.success();
    }

    /**
     * Wraps the follow login in a SingleLoginEntity and returns the trade service's answer on
     * whether that login holds positions.
     */
    private boolean existsPosition(Long followLogin) throws Exception {
        //判断invest是否是空仓
        SingleLoginEntity entity = new SingleLoginEntity();
        entity.setLogin(followLogin);
        return tradeFeignService.existsPosition(entity);
    }

    /**
     * Applies the same protection rules as add: no protection clears all three protection fields,
     * type 1 needs a positive amount, type 2 needs a ratio of 1..100, and the flag is normalized
     * to 1.
     */
    private BaseResultDto update(FollowDealSubscribeUpdateEntity entity) throws Exception {
        //跟单带保护强校验
        if(entity.getProtect() == 0 ){ //不带保护的跟单    清空保护方式数值
            entity.setProtectType(null);
            entity.setProtectAmount(null);
            entity.setProtectRatio(null);
        }else{ //带保护
            if(entity.getProtectType() == null) return BaseResultDto.error("parameter_error");
            if(entity.getProtectType().equals(1)){
                if(entity.getProtectAmount() == null || entity.getProtectAmount().compareTo(BigDecimal.ZERO) <= 0) return BaseResultDto.error("parameter_error");
                entity.setProtectRatio(null);
            }else if(entity.getProtectType().equals(2)){
                if(entity.getProtectRatio() == null || entity.getProtectRatio().compareTo(0) <= 0 || entity.getProtectRatio().compareTo(100) > 0) return BaseResultDto.error("parameter_error");
                entity.setProtectAmount(null);
            }else {
                return BaseResultDto.error("parameter_error");
            }
            entity.setProtect(1);
        }
        // Only status 2 is kept; every other value, including 1, is saved as 0. For example, a
        // customer edit of a row sent with status 1 is stored with status 0.
        if(entity.getStatus() != 2) entity.setStatus(0);
        service.update(entity);
        return BaseResultDto.success();
    }

    /**
     * 跟单报表
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/summary")
    public BaseReportResultDto<List<FollowDealSubscribeSummaryListDto>, FollowDealSubscribeSummarySumDto> summary(@RequestBody BaseIbReportListEntity entity) throws Exception {
        // The report filter is forwarded unchanged to the task service, with no caller scoping in
        // this controller.
        return followDealSubscribeTaskFeignService.summary(entity);
    }

    /**
     * 取消跟单
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/unfollow")
    @FeignClientAnnotation
    public BaseResultDto<Object> unsubscribeFollowById(@RequestBody SingleIntegerEntity entity) throws Exception {
        // Wraps the service's unsubscribe result for the given integer id as the data of a success
        // result.
        return BaseResultDto.success(followSubscribeService.unsubscribeFollowById(entity.getId()));
    }


    /**
     * 该跟单者的分账户及其下的跟单关系 跟单权限恢复
     * @param entity
     * @return
     * @throws ServiceException
     */
    @PostMapping("/restoreAccountPermissions")
    @FeignClientAnnotation
    public BaseResultDto<Object> restoreAccountPermissions(@RequestBody SingleLongEntity entity) throws ServiceException {
        // Returns the service's restore result as success data; any ServiceException propagates.
        return BaseResultDto.success(service.restoreAccountPermissions(entity.getId()));
    }


}
