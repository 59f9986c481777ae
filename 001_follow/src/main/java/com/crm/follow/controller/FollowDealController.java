/*
 * REST controller for follow-trading deals, serving customers (through InfoEntity customInfo), IB
 * agents (through ibInfo) and the management back end (methods marked FeignClientAnnotation). Most
 * endpoints first normalise the request entity: they fill defaults, pin ownership fields from
 * InfoEntity, clear filters the caller may not set, and convert the sort column. They then
 * delegate to FollowDealService or FollowDealScorePeriodService. The customer /apply endpoint
 * persists a deal and passes it straight to the private approval step. The
 * FOLLOW_DEAL_PASSWORD_VERIFY listener runs that same step after a password check, so a deal is
 * auto-passed or rejected once its master status reaches MANAGER_COMPLETED_STATUS.
 */
package com.crm.follow.controller;

import com.alibaba.fastjson.JSON;
import com.crm.follow.service.FollowDealScorePeriodService;
import com.crm.follow.service.FollowDealService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.FollowDealLoginSearchDto;
import com.crm.rely.backend.core.dto.follow.FollowDealSearchDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDealScoreDailyDto;
import com.crm.rely.backend.core.dto.follow.deal.FollowDealTopTenDto;
import com.crm.rely.backend.core.dto.follow.score.FollowDealScorePeriodTypesDto;
import com.crm.rely.backend.core.dto.ib.account.AccountDropdownDto;
import com.crm.rely.backend.core.entity.base.SingleLoginEntity;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealAddEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealAgentUpdateEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealApproveEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealDeleteEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealLoginSearchListEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealRecommendUpdateEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealSearchListEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealUpdateEntity;
import com.crm.rely.backend.core.enums.FollowSettlementCycleEnum;
import com.crm.rely.backend.core.pojo.table.AccountPasswordVerifyTable;
import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.google.common.base.CaseFormat;
import com.google.common.base.Strings;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.annotation.JmsListener;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/follow/deal")
public class FollowDealController {

    private static final Logger log = Logger.getLogger(FollowDealController.class);

    @Autowired
    private FollowDealService service;
    @Autowired
    private FollowDealScorePeriodService followDealScorePeriodService;

    /**
     * 申请订单
     * @param entity 参数
     * @param infoEntity 自定义拦截参数
     * @return 操作结果
     */
    @PostMapping("/apply")
    public BaseResultDto apply(@RequestBody @Validated FollowDealAddEntity entity, InfoEntity infoEntity) throws Exception {
        //判断前缀
        if (PrefixEnum.PREFIX_CUSTOM.equals(infoEntity.getPrefix())){
            //往事实体中添加客户id
            entity.setDealCustomId(infoEntity.getCustomInfo().getId());
            // add fills defaults and persists the deal, and approve then runs on the returned
            // table. If that table already has MANAGER_COMPLETED_STATUS, it is passed or rejected
            // within this request; otherwise approval waits for the password-verify message.
            FollowDealTable table = add(entity);
            approve(table);
            return BaseResultDto.success();
        }else{
            // Callers whose prefix is not PREFIX_CUSTOM are refused before anything is stored.
            return BaseResultDto.error("not_permit");
        }
    }

    /**
     * 查询订单列表
     * @param entity 参数
     * @param infoEntity 自定义拦截参数
     * @return 结果
     */
    @PostMapping("/list")
    public ResultWithPagerDto<FollowDealSearchDto> customList(@RequestBody @Validated FollowDealSearchListEntity entity, InfoEntity infoEntity) throws Exception {
        //往事实体中添加客户id
        entity.setCustomId(infoEntity.getCustomInfo().getId());
        // Agent filters sent in the body are discarded, so the only ownership filter is the
        // caller's customId set above.
        entity.setAgentId(null);
        entity.setCustomAgentId(null);
        return service.pageSearchPageList(entity);
    }

    /**
     * 查询登录信号源列表
     * @param entity 参数
     * @param infoEntity 自定义拦截参数
     * @return  结果
     */
    @PostMapping("/login/list")
    public ResultWithPagerDto<FollowDealLoginSearchDto> customList(@RequestBody @Validated FollowDealLoginSearchListEntity entity, InfoEntity infoEntity) throws Exception {
        //往事实体中添加客户id
        entity.setCustomId(infoEntity.getCustomInfo().getId());
        // Only customId is overwritten; every other filter in the body is passed through as sent.
        return service.searchList(entity);
    }

    /**
     * 查询订单详情
     * @param entity 参数
     * @return 详情
     */
    @PostMapping("/single")
    public BaseResultDto<FollowDealSearchDto> customSingle(@RequestBody @Validated SingleLongEntity entity) throws Exception {
        // The second argument is 1 here, while the manager detail endpoint passes 0 for the same
        // lookup.
        return service.searchSingle(entity.getId(),1);
    }

    /**
     * 修改订单
     * @param entity 参数
     * @param infoEntity 自定义拦截参数
     * @return  操作结果
     */
    @PostMapping("/update")
    public BaseResultDto customUpdate(@RequestBody @Validated FollowDealUpdateEntity entity, InfoEntity infoEntity) throws Exception {
        // The deal is loaded by id and its dealCustomId compared with the caller's id, so only the
        // owner may edit it; the id must exist for the comparison to run.
        if (!infoEntity.getCustomInfo().getId().equals(service.getById(entity.getId()).getDealCustomId())){
            return BaseResultDto.error("not_permit");
        }
        // Customer endpoints mark updates and deletes with updateType 1, and manager endpoints use
        // 2.
        entity.setUpdateType(1);
        return update(entity);
    }

    /**
     * 删除订单
     * @param entity 参数
     * @param infoEntity 自定义拦截参数
     * @return 操作结果
     */
    @PostMapping("/delete")
    public BaseResultDto customDelete(@RequestBody @Validated FollowDealDeleteEntity entity, InfoEntity infoEntity) throws Exception {
        entity.setUpdateType(1);
        // The caller's customer id is recorded as deleteUser; the manager delete path sets no
        // deleteUser.
        entity.setDeleteUser(infoEntity.getCustomInfo().getId());
        service.delete(entity);
        return BaseResultDto.success();
    }

    @PostMapping("/search/period")
    public BaseResultDto<List<FollowDealScorePeriodTypesDto>> searchPeriod() throws Exception {
        // This endpoint and managerSearchPeriod return the same period list from one service call.
        return BaseResultDto.success(followDealScorePeriodService.getPeriodDto());
    }

    @PostMapping("/manager/search/period")
    public BaseResultDto<List<FollowDealScorePeriodTypesDto>> managerSearchPeriod() throws Exception {
        return BaseResultDto.success(followDealScorePeriodService.getPeriodDto());
    }

    /**
     * 查询排行列表
     * @param entity 参数
     * @param infoEntity 自定义拦截参数
     * @return 结果
     */
    @PostMapping("/search/list")
    public BaseResultDto customSearchList(@RequestBody @Validated FollowDealSearchListEntity entity,InfoEntity infoEntity) throws Exception {

        // The ranking needs a customer context; without customInfo it returns not_permit instead
        // of failing on getId.
        if (infoEntity.getCustomInfo()==null){
            return BaseResultDto.error("not_permit");
        }
        // The caller is sent as collectCustomId, while customId and agentId from the body are
        // cleared, and customAgentId carries the caller's agent.
        entity.setCollectCustomId(infoEntity.getCustomInfo().getId());
        entity.setCustomAgentId(infoEntity.getCustomInfo().getAgentId());
        entity.setCustomId(null);
        entity.setAgentId(null);
        // Only valid deals in PASSED_STATUS are listed, whatever the body asked for.
        entity.setValid(1);
        entity.setStatus(Constants.PASSED_STATUS);
        entity.setPermissionDisplay(infoEntity.getCustomInfo().getPermissionDisplay());
        // If the customer's own permissionDisplay is null, it defaults to 1.
        if (entity.getPermissionDisplay()==null){
            entity.setPermissionDisplay(1);
        }
        if (entity.getMaxInCome()!=null) {
            // Income bounds are divided by 100 as floats, so a maxInCome of 25 becomes 0.25; a
            // null bound stays null.
            entity.setMaxInCome(entity.getMaxInCome()/100.0F);
        }
        if (entity.getMinInCome()!=null) {
            entity.setMinInCome(entity.getMinInCome()/100.0F);
        }
        entity.setIsCustom(1);
        if (!StringUtils.isEmpty(entity.getOrderColumn())){
            // The camelCase sort field becomes a snake_case column, so "totalScore" becomes
            // "total_score"; with no sort field it defaults to total_score, and with no direction
            // to desc.
            entity.setDbOrderColumn(CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE,entity.getOrderColumn()));
        }else{
            entity.setDbOrderColumn("total_score");
        }
        if (StringUtils.isEmpty(entity.getOrderType())){
            entity.setOrderType("desc");
        }
        return service.pageSearchPageList(entity);
    }

    /**
     * 查询跟单收益排行前十的订单
     */
    @GetMapping("/search/top10")
    public List<FollowDealTopTenDto> searchTop10() throws Exception {
        // This is a GET that returns the raw list without a BaseResultDto wrapper, unlike the
        // other endpoints.
        return service.getTopTenByFollowIncome();
    }

    /**
     * 查询订单列表
     * @param entity 参数
     * @param infoEntity 自定义拦截参数
     * @return 结果
     */
    @PostMapping("/agent/search/list")
    public BaseResultDto agentSearchList(@RequestBody @Validated FollowDealSearchListEntity entity, InfoEntity infoEntity) throws Exception {
        // This requires an IB context; customer callers get not_permit.
        if (infoEntity.getIbInfo()==null){
            return BaseResultDto.error("not_permit");
        }
        entity.setValid(1);
        entity.setStatus(Constants.PASSED_STATUS);
        // Results are pinned to the calling agent's id, with customer filters cleared, and only
        // valid, passed deals are shown.
        entity.setAgentId(infoEntity.getIbInfo().getId());
        entity.setCustomAgentId(null);
        entity.setCustomId(null);
        return service.pageSearchPageList(entity);
    }

    @PostMapping("/agent/update")
    public BaseResultDto agentUpdate(@RequestBody @Validated FollowDealAgentUpdateEntity entity, InfoEntity infoEntity) throws Exception {
        if (infoEntity.getIbInfo()==null){
            return BaseResultDto.error("not_permit");
        }
        //判断是否输入ib号（如果是专有）
        if (entity.getPermissionDisplay().equals(2)&&Strings.isNullOrEmpty(entity.getIbNo())){
            return BaseResultDto.error("parameter_error");
        }
        //非专有就需要清掉ib
        if (!entity.getPermissionDisplay().equals(2)){
            // For any display level other than 2, ibNo is cleared so a stale IB number is not
            // stored.
            entity.setIbNo(null);
        }
        //判断ib返佣比例最大为30
        if (entity.getAgentDistributionRatio()!=null&&entity.getAgentDistributionRatio()>30){
            // The agent share is capped at 30: a request of 45 is stored as 30, while null or
            // values up to 30 pass unchanged.
            entity.setAgentDistributionRatio(30);
        }
        // agentId comes from the caller, not the body. This calls the service directly, so none of
        // the private update defaults are applied.
        entity.setAgentId(infoEntity.getIbInfo().getId());
        service.update(entity);
        return BaseResultDto.success();
    }


    /**------------------管理后台开始----------------------**/

    /**
     * 管理后台 添加订单
     * @param entity 参数
     * @return 操作结果
     */
    @PostMapping("/manager/add")
    @FeignClientAnnotation
    public BaseResultDto managerAdd(@RequestBody @Validated FollowDealAddEntity entity) throws Exception {
        // Same defaults as /apply, but no approval step runs, so the deal stays in whatever status
        // the service gives it.
        add(entity);
        return BaseResultDto.success();
    }
    /**
     * 后台清空所有推荐订单
     */
    @PostMapping("/manager/clear/all/recommend")
    @FeignClientAnnotation
    public BaseResultDto managerClearAllRecommend() throws Exception {
        service.clearAllRecommend();
        return BaseResultDto.success();
    }

    /**
     * 管理后台 删除订单
     * @param entity 参数
     * @return 操作结果
     */
    @PostMapping("/manager/delete")
    @FeignClientAnnotation
    public BaseResultDto delete(@RequestBody @Validated FollowDealDeleteEntity entity) throws Exception {
        // updateType 2 marks a manager-side delete; no deleteUser is set on this path.
        entity.setUpdateType(2);
        service.delete(entity);
        return BaseResultDto.success();
    }

    /**
     * 管理后台 修改订单
     * @param entity 参数
     * @return 操作结果
     */
    @PostMapping("/manager/update")
    @FeignClientAnnotation
    public BaseResultDto managerUpdate(@RequestBody @Validated FollowDealUpdateEntity entity) throws Exception {
        //判断是否输入ib号（如果是专有）
        if (entity.getPermissionDisplay()!=null&&entity.getPermissionDisplay().equals(2)&&Strings.isNullOrEmpty(entity.getIbNo())){
            return BaseResultDto.error("parameter_error");
        }
        //非专有就需要清掉ib
        if (entity.getPermissionDisplay()==null||!entity.getPermissionDisplay().equals(2)){
            entity.setIbNo(null);
        }
        // updateType 2 is set before the shared defaults are applied.
        entity.setUpdateType(2);
        return update(entity);
    }

    /**
     * 管理后台 修改推荐订单
     * @param entity 参数
     * @return 操作结果
     */
    @PostMapping("/manager/recommend/update")
    @FeignClientAnnotation
    public BaseResultDto managerRecommendUpdate(@RequestBody @Validated FollowDealRecommendUpdateEntity entity) throws Exception {
        service.updateRecommend(entity);
        return BaseResultDto.success();
    }

    /**
     * 管理后台 审核订单
     * @param entity 参数
     * @return 操作结果
     */
    @PostMapping("/manager/approve")
    @FeignClientAnnotation
    public BaseResultDto approve(@RequestBody @Validated FollowDealApproveEntity entity) throws Exception {
        //判断是否输入ib号（如果是专有）
        if (entity.getPermissionDisplay()!=null&&entity.getPermissionDisplay().equals(2)&&Strings.isNullOrEmpty(entity.getIbNo())){
            return BaseResultDto.error("parameter_error");
        }
        //非专有就需要清掉ib
        if (entity.getPermissionDisplay()==null||!entity.getPermissionDisplay().equals(2)){
            entity.setIbNo(null);
        }

        // The entity is handed to the service as is; status and approveDesc come from the caller
        // or from the automatic approval path.
        service.approve(entity);
        return BaseResultDto.success();
    }


    /**
     * 管理后台 查看订单列表
     * @param entity 参数
     * @return 结果
     */
    @PostMapping("/manager/search/list")
    @FeignClientAnnotation
    public ResultWithPagerDto<FollowDealSearchDto> pageSearchList(@RequestBody @Validated FollowDealSearchListEntity entity) throws Exception {
        // isBack 1 marks a back-office search. Unlike the customer and agent lists, no ownership,
        // validity or status filter is forced.
        entity.setIsBack(1);
        return service.pageSearchPageList(entity);
    }


    /**
     * 管理后台 查询订单详情
     * @param entity 参数
     * @return 详情
     */
    @PostMapping("/manager/search/single")
    @FeignClientAnnotation
    public BaseResultDto<FollowDealSearchDto> single(@RequestBody @Validated SingleLongEntity entity) throws Exception {
        // Passes 0 where the customer detail endpoint passes 1.
        return service.searchSingle(entity.getId(),0);
    }


    /**------------------管理后台结束----------------------**/
    /**------------------公共加工方法开始----------------------**/
    /**
     * 添加订单公共方法
     * @param entity 参数
     * @return 添加结果
     */
    private FollowDealTable add(FollowDealAddEntity entity) throws Exception {
        //处理事实历史时间
        if (entity.getHistoryTime()==null){
            // Defaults apply only to null fields, so explicit values, including 0, are kept. A
            // null deal gets the current time, display flags 0, a weekly cycle, distributionType 1
            // and ratio 15.
            entity.setHistoryTime(new Date());
        }
        //处理是显示历史
        if (entity.getHistoryShow()==null){
            entity.setHistoryShow(0);
        }
        //处理是显示简介
        if (entity.getIntroduceShow()==null){
            entity.setIntroduceShow(0);
        }
        //处理分润周期
        if (entity.getSettlementCycle()==null){
            entity.setSettlementCycle(FollowSettlementCycleEnum.WEEKLY.getCode());
        }
        //处理分润方式
        if (entity.getDistributionType()==null){
            entity.setDistributionType(1);
        }
        //处理分润比例
        if (entity.getDistributionRatio()==null){
            entity.setDistributionRatio(15);
        }
        // The persisted table is returned so /apply can run approval on it.
        return service.add(entity);
    }

    /**
     * 修改订单公共方法
     * @param entity 参数
     * @return 操作结果
     */
    private BaseResultDto update(FollowDealUpdateEntity entity) throws Exception {
        //处理事实历史时间
        if (entity.getHistoryTime()==null){
            // This uses the same defaults as add, plus valid 1 and subIndex 0.
            entity.setHistoryTime(new Date());
        }
        //处理是显示历史
        if (entity.getHistoryShow()==null){
            entity.setHistoryShow(0);
        }
        //处理是显示简介
        if (entity.getIntroduceShow()==null){
            entity.setIntroduceShow(0);
        }
        //处理分润周期
        if (entity.getSettlementCycle()==null){
            entity.setSettlementCycle(FollowSettlementCycleEnum.WEEKLY.getCode());
        }
        //处理分润方式
        if (entity.getDistributionType()==null){
            entity.setDistributionType(1);
        }
        //处理分润比例
        if (entity.getDistributionRatio()==null){
            entity.setDistributionRatio(15);
        }
        //处理是否有效
        if (entity.getValid()==null){
            entity.setValid(1);
        }

        //处理专有状态不生效的情况
        if (entity.getPermissionDisplay()==null){
            // A missing display level becomes 1 and ibNo is cleared together, so no IB number is
            // stored without a display level.
            entity.setPermissionDisplay(1);
            entity.setIbNo(null);
        }
        if (entity.getSubIndex()==null){
            entity.setSubIndex(0);
        }
        //修改信息
        service.update(entity);
        return BaseResultDto.success();
    }

    /**
     * 获取订单登录卡片
     * @param entity 参数
     * @param infoEntity 自定义拦截参数
     * @return 卡片
     */
    @PostMapping("/card")
    public BaseResultDto card(@RequestBody SingleLoginEntity entity, InfoEntity infoEntity){
        // The card is looked up by the login in the body alone.
        return BaseResultDto.success(service.getCardInfo(entity.getLogin()));
    }
    /**
     * 获取订单登录数据
     * @param infoEntity 参数
     * @return 数据
     */
    @PostMapping("/data")
    public BaseResultDto<List<AccountDropdownDto>> data(InfoEntity infoEntity) throws Exception {
        // The caller's customer id selects the accounts, so customInfo must be present.
        List<AccountDropdownDto> dtos = service.data(infoEntity.getCustomInfo().getId());
        return BaseResultDto.success(dtos);
    }

    /**
     * 导出数据
     * @param entity 参数
     * @return 操作结果
     */
    @PostMapping("/manager/export")
    @FeignClientAnnotation
    public BaseResultDto<List<FollowDealSearchDto>> export(@RequestBody @Validated FollowDealSearchListEntity entity) throws Exception {
        entity.setIsBack(1);
        // This calls pageSearchList rather than pageSearchPageList and wraps the returned list, so
        // no pager data comes back.
        List<FollowDealSearchDto> result = service.pageSearchList(entity);
        return BaseResultDto.success(result);
    }

    /**
     * 判断交易登录是否存在
     * @param entity 交易登录
     * @return 存在返回true 不存在返回false
     */
    @PostMapping("/ib/loginExists")
    @FeignClientAnnotation
    public BaseResultDto<Boolean> loginExists(@RequestBody @Validated SingleLoginEntity entity) throws Exception {
        try {
            // Any exception becomes a generic error result instead of propagating, so the caller
            // cannot tell a failure from a false result by the HTTP status.
            boolean exists = service.dealLoginExists(entity.getLogin());
            return BaseResultDto.success(exists);
        }catch (Exception e){
            return BaseResultDto.error();
        }
    }

    /**
     * 查询周期交易员排行
     */
    @PostMapping("/manager/search/periodRanking")
    BaseResultWithPagerDto<List<FollowDealScoreDailyDto>> searchPeriodRanking(@RequestBody FollowDealSearchListEntity entity) throws Exception {

        // This uses the same sort conversion and defaults as customSearchList, such as
        // "totalScore" to "total_score", but forces no filters.
        if (!StringUtils.isEmpty(entity.getOrderColumn())){
            entity.setDbOrderColumn(CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE,entity.getOrderColumn()));
        }else{
            entity.setDbOrderColumn("total_score");
        }
        if (StringUtils.isEmpty(entity.getOrderType())){
            entity.setOrderType("desc");
        }

        return followDealScorePeriodService.searchPeriodRanking(entity);
    }

    @PostMapping("/auto/approve")
    @FeignClientAnnotation
    public BaseResultDto<Integer> autoApproveDealApply() throws Exception {
        // Wraps the Integer returned by the service's automatic approval run.
        return BaseResultDto.success(service.autoApproveDealApply());
    }

/**------------------公共加工方法结束----------------------**/

    /**------------------交易登录校验 mq 开始----------------------**/
    @JmsListener(destination = "FOLLOW_DEAL_PASSWORD_VERIFY")
    @Transactional(rollbackFor = Exception.class)
    public void callbackMq(String content) throws Exception {
        // The full message body is logged before parsing.
        log.info(String.format("FOLLOW_DEAL_PASSWORD_VERIFY,content:%s",content));
        // 1. 判断table是否为空
        AccountPasswordVerifyTable table = JSON.parseObject(content, AccountPasswordVerifyTable.class);
        // Messages that parse to null are logged and dropped without touching any deal.
        if(table == null){
            log.error("FOLLOW_DEAL_PASSWORD_VERIFY,table is null");
            return;
        }
        // note carries the deal id as a decimal string, so "42" selects deal 42. A non-numeric
        // note throws, and rollbackFor=Exception then rolls back the transaction.
        service.callbackVerifyPassword(Long.parseLong(table.getNote()),table.getPasswordStatus());

        // This runs after the callback, so getById reads the deal as the callback left it.
        approve(Long.valueOf(table.getNote()));
    }

    /**
     * 审核订单公共方法
     * @param table  table实体
     */
    private void approve(FollowDealTable table) throws Exception {
        // Nothing happens unless masterStatus equals MANAGER_COMPLETED_STATUS. Putting the
        // constant first means a null masterStatus just skips approval.
        if (Constants.MANAGER_COMPLETED_STATUS.equals(table.getMasterStatus())){
            //变更主状态
            FollowDealApproveEntity followDealApproveEntity = new FollowDealApproveEntity();
            followDealApproveEntity.setId(table.getId());
            //判断交易账号正确性
            if (service.verifyDealLogin(table)){
                //校验完成，平台审核通过
                followDealApproveEntity.setStatus(Constants.PASSED_STATUS);
                followDealApproveEntity.setApproveDesc(null);
                //处理专有状态不生效的情况
                followDealApproveEntity.setPermissionDisplay(1);
                followDealApproveEntity.setIbNo(null);
                followDealApproveEntity.setRecommend(0);
                followDealApproveEntity.setSubIndex(0);

            }else{
                // A failed login check rejects the deal, with the fixed approveDesc code shown.
                followDealApproveEntity.setStatus(Constants.REJECTED_STATUS);
                followDealApproveEntity.setApproveDesc("250");
            }

            // This goes through the public approve endpoint method, so its IB check runs too:
            // display 1 on pass and a null display on reject both clear ibNo.
            approve(followDealApproveEntity);
        }
    }

    /**
     * 交易登录校验完毕后自动审批公共方法
     * @param id 交易员id
     */
    private void approve(Long id) throws Exception {
        // The deal is reloaded by id so the status check uses current stored values.
        FollowDealTable table = service.getById(id);
        approve(table);
    }
/**------------------交易登录校验 mq 结束----------------------**/
}
