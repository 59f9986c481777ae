/*
 * Manages the campaigns of a follow-investment split activity. It creates weekly or monthly
 * campaigns with a computed end date and serial, and it handles admin add, update, delete and
 * paged search with checks that name and info code are unique. It also adjusts each campaign's
 * sign count and lottery pool. Scope checks take the customer's agent stamp from
 * AccountInfoService and match it by prefix against the stamps UserInfoService returns for the
 * campaign's comma-separated IB numbers. Each adjustment in operateSignAmountAndLottery also
 * writes a signed record through FollowCptLotteryRecordService, and the front-page data adds
 * today's lucky list from FollowCptLuckyService.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowCptInfoMapper;
import com.crm.follow.task.service.AccountInfoService;
import com.crm.follow.task.service.FollowCptInfoService;
import com.crm.follow.task.service.FollowCptLotteryRecordService;
import com.crm.follow.task.service.FollowCptLuckyService;
import com.crm.follow.task.service.FollowCptSignService;
import com.crm.follow.task.service.UserInfoService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.constant.FollowCptTypeEnum;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptInfoDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptInfoFrontDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptLuckyFrontDto;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptInfoAddEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptInfoSearchEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptInfoUpdateEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptLotteryRecordAddEntity;
import com.crm.rely.backend.core.pojo.table.FollowCptInfoTable;
import com.crm.rely.backend.core.pojo.table.FollowCptLuckyTable;
import com.crm.rely.backend.core.pojo.table.FollowCptSignTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.RexUtil;
import com.google.common.base.Splitter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 跟投瓜分活动活动信息表(FollowCptInfo)表服务实现
 *
 */
@Service
public class FollowCptInfoServiceImpl implements FollowCptInfoService {

    /**
     * Used only by getInfoByDateAndType, which logs the exception message before rethrowing it.
     */
    private final Logger logger = LoggerFactory.getLogger(FollowCptInfoServiceImpl.class);

    @Autowired
    private LocaleMessage localeMessage;

    /**
     * Every read and write of campaign rows in this class goes through this mapper.
     */
    @Autowired
    private FollowCptInfoMapper followCptInfoMapper;

    /**
     * Consulted when a campaign is deleted, to refuse deletion while sign-ups exist, and by
     * getValidCptInfoByCode to derive signStatus.
     */
    @Autowired
    private FollowCptSignService followCptSignService;

    /**
     * Supplies the customer's agent stamp that isUnderScope compares.
     */
    @Autowired
    private AccountInfoService accountInfoService;

    /**
     * Turns the IB numbers listed in a scope into the stamps that customer stamps are
     * prefix-matched against.
     */
    @Autowired
    private UserInfoService userInfoService;

    /**
     * Receives one record for each lottery adjustment made by operateSignAmountAndLottery.
     */
    @Autowired
    private FollowCptLotteryRecordService followCptLotteryRecordService;

    /**
     * Provides the day's lucky rows shown on the front page.
     */
    @Autowired
    private FollowCptLuckyService followCptLuckyService;

    /**
     * 创建活动
     *
     * @param startDate 活动开始时间
     * @param type      类型
     * @return 返回实例
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public FollowCptInfoTable createCptInfo(Date startDate, Integer type) throws Exception {
        // Nothing is saved until the end date and serial are known, so an unsupported type throws
        // from generateEndDate before any insert.
        FollowCptInfoTable followCptInfoTable = new FollowCptInfoTable();
        followCptInfoTable.setAddTime(new Date());
        followCptInfoTable.setStartDate(startDate);
        Date endDate = this.generateEndDate(startDate, type);
        followCptInfoTable.setEndDate(endDate);
        // The serial counts within one type, so weekly and monthly campaigns number separately,
        // starting at 1.
        Integer serial = this.getNextSerial(type);
        followCptInfoTable.setSerial(serial);
        followCptInfoTable.setType(type);
        this.followCptInfoMapper.save(followCptInfoTable);
        return followCptInfoTable;
    }

    /**
     * 通过时间和类型获取活动信息
     *
     * @param cptDate     时间
     * @param cptType     类型
     * @param cptCreation 未找到的时候自动创建
     * @return 返回实例
     */
    @Override
    public FollowCptInfoTable getInfoByDateAndType(Date cptDate, Integer cptType, boolean cptCreation) throws Exception {
        FollowCptInfoTable followCptInfoTable;
        try {
            // The match depends on both cptDate and cptType. With no match, the result is a new
            // campaign starting at cptDate when cptCreation is true, and null otherwise.
            followCptInfoTable = this.followCptInfoMapper.findByDateBtAndType(cptDate, cptType);
            if (followCptInfoTable == null && cptCreation) {
                followCptInfoTable = this.createCptInfo(cptDate, cptType);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw e;
        }
        return followCptInfoTable;
    }

    /**
     * 通过结束时间和类型获取ID
     *
     * @param endDate 结束时间
     * @param type    类型
     * @return 返回获取到的ID
     */
    @Override
    public Long getIdByEndDateAndType(Date endDate, Integer type) throws Exception {
        Long id = this.followCptInfoMapper.findIdByEndDateAndType(endDate, type);
        // A null id and a zero id from the mapper both mean no match, so callers only need to test
        // for null.
        if (id == null || id == 0L) {
            return null;
        }
        return id;
    }

    /**
     * 获取符合要求的跟投活动
     *
     * @param isOnce 查询条件
     * @return 返回获取到的实例
     */
    @Override
    public FollowCptInfoTable getInfoByIsOnce(Integer isOnce) throws Exception {
        return this.followCptInfoMapper.getOneByIsOnce(isOnce);
    }

    /**
     * 获取活动下拉框选项
     *
     * @return 返回获取到的DTO
     */
    @Override
    public List<FollowCptInfoDto> getDropDown() throws Exception {
        // Options keep the mapper's order. Only id and name are copied, so the other DTO fields
        // are left unset.
        List<FollowCptInfoTable> tableList = this.followCptInfoMapper.getAllOrderByTypeAndSerial();
        List<FollowCptInfoDto> dtoList = Lists.newArrayList();
        for (FollowCptInfoTable table : tableList) {
            FollowCptInfoDto dto = new FollowCptInfoDto();
            dto.setId(table.getId());
            dto.setName(table.getName());
            dtoList.add(dto);
        }
        return dtoList;
    }

    /**
     * 根据添加实体，保存活动信息
     *
     * @param entity 添加实体
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void add(FollowCptInfoAddEntity entity) throws ServiceException {
        // The name check runs first, so a request that duplicates both name and info code fails
        // with name_exist_error.
        if(isNameExists(entity.getName())){
            throw new ServiceException("name_exist_error");
        }
        if(this.isInfoCodeExists(entity.getInfoCode())){
            throw new ServiceException("info_code_exists");
        }
        FollowCptInfoTable followCptInfoTable = FollowCptInfoTable.getInstance();
        BeanUtils.copyProperties(entity,followCptInfoTable);
        // Set after the copy, so the pool always starts at initialLottery whatever copyProperties
        // placed in currentLottery.
        followCptInfoTable.setCurrentLottery(entity.getInitialLottery());
        this.followCptInfoMapper.save(followCptInfoTable);
    }

    /**
     * 根据ID和修改实体，修改活动信息
     *
     * @param entity 修改实体
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateById(FollowCptInfoUpdateEntity entity) throws ServiceException {
        FollowCptInfoTable oldTable = this.followCptInfoMapper.getById(entity.getId());
        if(oldTable == null){
            throw new ServiceException("info_not_found");
        }
        // Uniqueness is checked only when the value changes, so saving a campaign under its own
        // name or code does not collide with itself.
        if(!oldTable.getName().equals(entity.getName()) && isNameExists(entity.getName())){
            throw new ServiceException("name_exist_error");
        }
        if(!oldTable.getInfoCode().equals(entity.getInfoCode()) && isInfoCodeExists(entity.getInfoCode())){
            throw new ServiceException("info_code_exists");
        }
        // copyProperties copies every same-named property of the entity onto the loaded row, null
        // values included, and then the whole row is written back.
        BeanUtils.copyProperties(entity,oldTable);
        this.followCptInfoMapper.modifyById(oldTable);
    }

    /**
     * 根据ID删除活动信息
     *
     * @param id ID
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteById(Long id) throws ServiceException {
        FollowCptInfoTable followCptInfoTable = this.followCptInfoMapper.getById(id);
        if(followCptInfoTable == null){
            throw new ServiceException("info_not_found");
        }
        // A campaign that any sign-up still references is kept, and the call fails with
        // cpt_in_use.
        if(this.followCptSignService.existsByCptId(id)){
            throw new ServiceException("cpt_in_use");
        }
        this.followCptInfoMapper.removeById(id);
    }

    /**
     * 通过ID查找活动信息
     *
     * @param id ID
     * @return 返回DTO
     */
    @Override
    public FollowCptInfoDto searchById(Long id) throws ServiceException {
        FollowCptInfoTable followCptInfoTable = this.followCptInfoMapper.getById(id);
        if(followCptInfoTable == null){
            throw new ServiceException("info_not_found");
        }
        return this.convertTableToDto(followCptInfoTable);
    }

    /**
     * 通过搜索实体查找活动列表
     *
     * @param entity 搜索实体
     * @return 返回列表
     */
    @Override
    public BaseResultWithPagerDto<List<FollowCptInfoDto>> searchList(FollowCptInfoSearchEntity entity) throws ServiceException {
        // The count runs first and PageDto.format builds paging from it. The list query runs only
        // when the count is positive; otherwise a pager without data is returned.
        Integer total = this.followCptInfoMapper.countSearch(entity);
        PageDto pageDto = PageDto.format(entity,total);
        if(total != null && total > 0){
            List<FollowCptInfoTable> tableList = this.followCptInfoMapper.listSearch(entity);
            List<FollowCptInfoDto> dtoList = Lists.newArrayList();
            for(FollowCptInfoTable table : tableList){
                dtoList.add(this.convertTableToDto(table));
            }
            return ResultWithPagerDto.success(pageDto, dtoList);
        }
        return ResultWithPagerDto.success(pageDto);
    }

    /**
     * 通过ID获取实例
     *
     * @param id ID
     * @return 返回实例
     */
    @Override
    public FollowCptInfoTable getById(Long id) throws ServiceException {
        // Unlike searchById, an unknown id gives null here instead of info_not_found.
        return this.followCptInfoMapper.getById(id);
    }

    /**
     * 通过ID增加报名人数
     *
     * @param id ID
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void increaseSignAmount(Long id) throws ServiceException {
        // Reading the row first makes an unknown id fail with info_not_found before the update is
        // reached.
        FollowCptInfoTable followCptInfoTable = this.followCptInfoMapper.getById(id);
        if(followCptInfoTable == null){
            throw new ServiceException("info_not_found");
        }
        // The database adds one to the stored count, e.g. 41 becomes 42, so concurrent calls
        // each count.
        this.followCptInfoMapper.updateSignAmountById(id, 1);
    }

    /**
     * 通过跟投代码查找信息
     *
     * @param infoCode 跟投代码
     * @return 返回信息
     */
    @Override
    public FollowCptInfoDto getByInfoCode(String infoCode) throws ServiceException {
        FollowCptInfoTable followCptInfoTable = this.followCptInfoMapper.getByInfoCode(infoCode);
        if(followCptInfoTable == null){
            throw new ServiceException("info_not_found");
        }
        return this.convertTableToDto(followCptInfoTable);
    }

    /**
     * 通过ID增加抽奖次数
     *
     * @param id ID
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void increaseLottery(Long id) throws ServiceException {
        // The row is read both to check that it exists and to get lotteryPerLogin for the
        // increment.
        FollowCptInfoTable followCptInfoTable = this.followCptInfoMapper.getById(id);
        if(followCptInfoTable == null){
            throw new ServiceException("info_not_found");
        }
        // Adds one login's worth to the current pool in the database, e.g. 10.0 + 2.5 = 12.5.
        // Sign count and lottery records are left untouched here.
        this.followCptInfoMapper.updateLotteryById(id, followCptInfoTable.getLotteryPerLogin());
    }

    /**
     * 操作报名人数和抽奖次数，当类型为-1时，抽奖次数减少相应次数 当类型为1时，报名人数增加一人，抽奖次数上升相应次数
     *
     * @param id        ID
     * @param signTable 跟投报名表
     * @param type      类型
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public synchronized void operateSignAmountAndLottery(final Long id, final FollowCptSignTable signTable, final Integer type) throws ServiceException {
        // synchronized lets only one thread at a time run this on this bean instance.
        // lotteryPerLogin is taken from this fresh row and drives both the counter change and the
        // record amount.
        FollowCptInfoTable followCptInfoTable = this.followCptInfoMapper.getById(id);
        if(followCptInfoTable == null){
            throw new ServiceException("info_not_found");
        }
        // Type -1 only lowers the lottery pool by lotteryPerLogin and keeps the sign count
        // unchanged. Type 1 raises both in one update. The database adds to the stored values, so
        // calls whose transactions overlap each count.
        if(type == -1){
            this.followCptInfoMapper.updateLotteryById(id, -followCptInfoTable.getLotteryPerLogin());
        }else if(type == 1){
            this.followCptInfoMapper.updateSignAmountAndLotteryById(id, 1, followCptInfoTable.getLotteryPerLogin());
        }else{
            // Any type other than 1 or -1 fails with system_error before any counter is changed or
            // record written.
            throw new ServiceException("system_error");
        }
        // Written in the same transaction after the counters change, so a failure here rolls the
        // update back as well. The amount is lotteryPerLogin times type: with 2.5 per login, type
        // 1 records 2.5 and type -1 records -2.5.
        this.addLotteryRecord(followCptInfoTable, signTable, type);
    }

    /**
     * 通过跟投代码，以及客户ID获取信息，并判定该用户客户ID是否符合当前跟投活动的条件
     *
     * @param infoCode 跟投代码
     * @param customId 客户ID
     * @return 返回信息DTO
     */
    @Override
    public FollowCptInfoDto getByInfoCodeUnderScope(final String infoCode, final Long customId) throws ServiceException {
        // getByInfoCode throws info_not_found for an unknown code, while a known code outside the
        // customer's scope returns null, so callers can tell the two cases apart.
        FollowCptInfoDto followCptInfoDto = this.getByInfoCode(infoCode);
        String scope = followCptInfoDto.getSignScope();
        if(this.isUnderScope(customId, scope)){
            return followCptInfoDto;
        }
        return null;
    }

    /**
     * 通过跟投码查找表格实例
     *
     * @param infoCode 跟投码
     * @return 返回实例
     */
    @Override
    public FollowCptInfoTable getTableByInfoCode(String infoCode) throws ServiceException {
        // Unlike getByInfoCode, an unknown code gives null here instead of an exception.
        return this.followCptInfoMapper.getByInfoCode(infoCode);
    }

    /**
     * 通过跟投码获取有效的跟投DTO
     *
     * @param infoCode 跟投码
     * @param customId 客户ID
     * @return 返回跟投DTO
     */
    @Override
    public FollowCptInfoDto getValidCptInfoByCode(String infoCode, Long customId) throws ServiceException {
        // Null means either the customer is out of scope or sign-up has not opened yet.
        FollowCptInfoDto followCptInfoDto = this.getByInfoCodeUnderScope(infoCode, customId);
        if (followCptInfoDto == null) {
            return null;
        }
        Date now = new Date();
        // Sign-up counts as open from signStartDate itself, so a request at exactly that
        // millisecond passes.
        if (now.getTime() < followCptInfoDto.getSignStartDate().getTime()) {
            return null;
        }
        // signStatus is 1 when the customer already has a sign-up row for this campaign and 0
        // otherwise.
        FollowCptSignTable followCptSignTable = this.followCptSignService.getByCptIdAndCustomId(followCptInfoDto.getId(), customId);
        if (followCptSignTable == null) {
            followCptInfoDto.setSignStatus(0);
        } else {
            followCptInfoDto.setSignStatus(1);
        }
        return followCptInfoDto;
    }

    /**
     * 获取移动页面信息
     *
     * @param infoCode 跟投码
     * @return 返回页面专用DTO
     */
    @Override
    public FollowCptInfoFrontDto getFrontPageData(String infoCode) throws ServiceException {
        // Any failure, including info_not_found, is rethrown as a new ServiceException that keeps
        // only the message, so the original exception type and cause are lost.
        try {
            FollowCptInfoFrontDto followCptInfoFrontDto = new FollowCptInfoFrontDto();
            FollowCptInfoTable followCptInfoTable = this.followCptInfoMapper.getByInfoCode(infoCode);
            if (followCptInfoTable == null) {
                throw new ServiceException("info_not_found");
            }
            followCptInfoFrontDto.setCurrentLottery(followCptInfoTable.getCurrentLottery());
            followCptInfoFrontDto.setSignStartDate(followCptInfoTable.getSignStartDate());
            followCptInfoFrontDto.setSignEndDate(followCptInfoTable.getSignEndDate());
            followCptInfoFrontDto.setStartDate(followCptInfoTable.getStartDate());
            followCptInfoFrontDto.setEndDate(followCptInfoTable.getEndDate());
            followCptInfoFrontDto.setSignAmount(followCptInfoTable.getSignAmount());
            List<FollowCptLuckyFrontDto> luckyFrontDtoList = Lists.newArrayList();
            followCptInfoFrontDto.setLuckyLogins(luckyFrontDtoList);
            // Lucky rows are fetched for the date DateUtil.getPureDate gives for the current
            // moment, together with this campaign's id.
            Date date = DateUtil.getPureDate(new Date());
            List<FollowCptLuckyTable> list = this.followCptLuckyService.getByDateAndCptId(date, followCptInfoTable.getId());
            if (!CollectionUtils.isEmpty(list)) {
                for (FollowCptLuckyTable followCptLuckyTable : list) {
                    FollowCptLuckyFrontDto followCptLuckyFrontDto = new FollowCptLuckyFrontDto();
                    // The login number is turned into text and passed through RexUtil.rexPhone
                    // before it reaches the page; the nickname is copied unchanged.
                    followCptLuckyFrontDto.setLuckyLogin(RexUtil.rexPhone(String.valueOf(followCptLuckyTable.getLogin())));
                    followCptLuckyFrontDto.setLuckyNickname(followCptLuckyTable.getNickname());
                    followCptInfoFrontDto.getLuckyLogins().add(followCptLuckyFrontDto);
                }
            } else {
                // With no lucky rows, one entry from FollowCptLuckyFrontDto.getInstance is added,
                // so luckyLogins always holds at least one element.
                followCptInfoFrontDto.getLuckyLogins().add(FollowCptLuckyFrontDto.getInstance());
            }
            return followCptInfoFrontDto;
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 获取指定日期所在的第一个跟投实例
     *
     * @param now 当前日期
     * @return 返回实例
     */
    @Override
    public FollowCptInfoTable findPendingInfoByDate(Date now) throws ServiceException {
        return this.followCptInfoMapper.findFirstByStartDateAndEndDateBt(now);
    }

    /**
     * 根据日期获取跟投列表
     *
     * @param date 日期
     * @return 返回获取到的列表
     */
    @Override
    public List<FollowCptInfoTable> findAllPendingInfoByDate(Date date) throws ServiceException {
        return this.followCptInfoMapper.findAllByStartDateAndEndDateBt(date);
    }

    /**
     * 获取用户当前所在代理下的跟投code
     *
     * @param customId 用户ID
     * @return 返回获取到的跟投code
     */
    @Override
    public String getCurrentInfoCode(Long customId) throws ServiceException {
        String infoCode = null;
        // Returns the info code of the first campaign, in the mapper's order, whose scope covers
        // the customer, or null when none does. Each candidate repeats the stamp lookups in
        // isUnderScope.
        List<FollowCptInfoTable> tableList = this.followCptInfoMapper.findAllByStartDateAndEndDateBt(new Date());
        if (!CollectionUtils.isEmpty(tableList)) {
            for (FollowCptInfoTable table : tableList) {
                if (this.isUnderScope(customId, table.getSignScope())) {
                    infoCode = table.getInfoCode();
                    break;
                }
            }
        }
        return infoCode;
    }

    /**
     * 判断客户的代理标识是否位于逗号分隔的IB范围内
     */
    private boolean isUnderScope(Long customId, String scope) throws ServiceException {
        // An empty scope, or a customer with no agent stamp, is out of scope; both are checked
        // before any IB lookup.
        if (StringUtils.isEmpty(scope)) {
            return false;
        }
        String stamp = this.accountInfoService.getAgentStampByCustomId(customId);
        if (StringUtils.isEmpty(stamp)) {
            return false;
        }
        // The Splitter does not trim, so a scope of "A, B" yields "A" and " B".
        Splitter splitter = Splitter.on(",");
        List<String> ibNos = splitter.splitToList(scope);
        List<String> stamps = this.userInfoService.findAllStampByIbNos(ibNos);
        boolean exists = false;
        for (String s : stamps) {
            // Prefix match: a customer stamp of 0012 is in scope when a listed IB's stamp is 001
            // or 0012, so any stamp that extends a listed stamp qualifies.
            if (stamp.startsWith(s)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Uses the default time zone. Weekly adds 7 days and monthly adds one calendar month; Calendar
     * clamps the day, so a start on the 31st before a 30-day month ends on the 30th. Any other
     * type throws "Parameter error".
     */
    private Date generateEndDate(Date startDate, Integer type) throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        if (type.equals(FollowCptTypeEnum.WEEKLY.getCode())) {
            calendar.add(Calendar.DATE, 7);
        } else if (type.equals(FollowCptTypeEnum.MONTHLY.getCode())) {
            calendar.add(Calendar.MONTH, 1);
        } else {
            throw new ServiceException("Parameter error");
        }
        return calendar.getTime();
    }

    private Integer getNextSerial(Integer type) {
        // One past the highest serial stored for this type: with serials 1 to 4 present the next
        // is 5, and with none it is 1.
        final Integer currentSerial = followCptInfoMapper.findMaxSerialByType(type);
        if (currentSerial == null) {
            return 1;
        } else {
            return currentSerial + 1;
        }
    }

    /**
     * 判断名称是否已经存在
     * @param name 名称
     * @return 是否存在
     */
    private boolean isNameExists(String name) throws ServiceException {
        // A null count from the mapper counts as zero, so the name is treated as free.
        Integer amount = this.followCptInfoMapper.countByName(name);
        return amount != null && amount > 0;
    }

    /**
     * 判断跟投码是否已经存在
     *
     * @param infoCode 跟投码
     * @return 是否存在
     */
    private boolean isInfoCodeExists(String infoCode) throws ServiceException {
        // Same rule as isNameExists: a null count or a zero count both mean the code is free.
        Integer amount = this.followCptInfoMapper.countByInfoCode(infoCode);
        return amount != null && amount > 0;
    }

    /**
     * 表格实体转换为DTO
     *
     * @param table 表格实体
     * @return 返回DTO
     */
    private FollowCptInfoDto convertTableToDto(final FollowCptInfoTable table) throws ServiceException {
        FollowCptInfoDto dto = new FollowCptInfoDto();
        // Only same-named properties are copied; DTO fields with no counterpart in the table stay
        // unset until a caller sets them.
        BeanUtils.copyProperties(table, dto);
        return dto;
    }

    /**
     * 新增抽奖记录
     *
     * @param infoTable 跟投表
     * @param signTable 跟投报名表
     * @param type      抽奖记录类型
     */
    private void addLotteryRecord(FollowCptInfoTable infoTable, FollowCptSignTable signTable, int type) throws ServiceException {
        FollowCptLotteryRecordAddEntity entity = new FollowCptLotteryRecordAddEntity();
        entity.setCptId(infoTable.getId());
        // Login, customer id and cId are copied from the sign-up row.
        entity.setLogin(signTable.getLogin());
        entity.setCustomId(signTable.getCustomId());
        entity.setCId(signTable.getCId());
        entity.setAmount(infoTable.getLotteryPerLogin() * type);
        // The record's time is the sign-up's addTime, not the moment of the adjustment.
        entity.setAddTime(signTable.getAddTime());
        this.followCptLotteryRecordService.add(entity);
    }
}
