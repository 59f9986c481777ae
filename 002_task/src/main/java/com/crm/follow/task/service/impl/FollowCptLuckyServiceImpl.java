/*
 * Picks random winners ("lucky" rows) among accounts signed up to a competition, lists and updates
 * those rows, and for the competition with info code TRADING_RACE_TW also credits the winners and
 * later takes the credit back. pickCptLucky loads READY sign-ups active over the previous day and
 * drops logins that already have a lucky row for the competition. For TRADING_RACE_TW it also
 * narrows them through filterDepositAccount, which sets each prize to a tenth of the net deposit.
 * Winners are drawn one at a time by getLuckyLogin and removed from the candidates, so no login
 * wins twice in a run. dealTaiwanCptLuckyCredit, reached through checkCptLuckyCredit, posts a
 * negative credit for MT4 and MT5 TRADING_RACE_TW rows whose equity falls below 1.2 times the
 * prize, then marks them CREDIT_REMOVE.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowCptLuckyMapper;
import com.crm.follow.task.service.CustomInfoFeignService;
import com.crm.follow.task.service.FollowCptCreditFeignService;
import com.crm.follow.task.service.FollowCptInfoService;
import com.crm.follow.task.service.FollowCptLuckyService;
import com.crm.follow.task.service.FollowCptSignService;
import com.crm.follow.task.service.TradeDwService;
import com.crm.follow.task.service.TradeService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.constant.FinanceGiveEnum;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptInfoDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptLuckyDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeDwDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistoryDto;
import com.crm.rely.backend.core.entity.finance.deposit.give.FinanceDepositGiveAddEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptLuckySearchEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptLuckyUpdateEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignActiveEntity;
import com.crm.rely.backend.core.enums.FollowCptLuckyStatus;
import com.crm.rely.backend.core.enums.FollowCptSignStatus;
import com.crm.rely.backend.core.pojo.table.FollowCptInfoTable;
import com.crm.rely.backend.core.pojo.table.FollowCptLuckyTable;
import com.crm.rely.backend.core.pojo.table.FollowCptSignTable;
import com.crm.rely.backend.core.pojo.view.FollowCptLuckyEquityView;
import com.crm.rely.backend.core.pojo.view.FollowCptLuckyView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class FollowCptLuckyServiceImpl implements FollowCptLuckyService {

    private final Logger logger = LoggerFactory.getLogger(FollowCptLuckyServiceImpl.class);

    @Autowired
    private FollowCptLuckyMapper followCptLuckyMapper;

    @Autowired
    private FollowCptSignService followCptSignService;

    @Autowired
    private FollowCptInfoService followCptInfoService;

    @Autowired
    private TradeDwService tradeDwService;

    @Autowired
    private TradeService tradeService;

    @Autowired
    private CustomInfoFeignService customInfoFeignService;

    /**
     * Posts credit entries. pickCptLucky sends positive amounts to pay winners, and
     * dealTaiwanCptLuckyCredit sends negated amounts to take them back; both treat any code other
     * than BaseResultDto.SUCCESS as failure.
     */
    @Autowired
    private FollowCptCreditFeignService followCptCreditFeignService;

    @Override
    public BaseResultWithPagerDto<List<FollowCptLuckyDto>> searchList(FollowCptLuckySearchEntity entity) throws ServiceException{
        // The count runs first so the page data can be built from it, and the list query is
        // skipped when nothing matches. A null or zero count returns the page info with no rows.
        Integer count = followCptLuckyMapper.countSearch(entity);
        PageDto pageDto = PageDto.format(entity, count);
        if (count != null && count > 0) {
            List<FollowCptLuckyView> views = followCptLuckyMapper.listSearch(entity);
            List<FollowCptLuckyDto> dtos = Lists.newArrayList();
            for (FollowCptLuckyView view : views) {
                dtos.add(convertViewToDto(view));
            }
            return ResultWithPagerDto.success(pageDto, dtos);
        } else {
            return ResultWithPagerDto.success(pageDto);
        }
    }

    /**
     * Copies each property whose name and type match from the view onto a new DTO. Fields found
     * only on the view are dropped.
     */
    private FollowCptLuckyDto convertViewToDto(FollowCptLuckyView view) {
        FollowCptLuckyDto dto = new FollowCptLuckyDto();
        BeanUtils.copyProperties(view, dto);
        return dto;
    }

    /**
     * Runs without a transaction: each lucky row commits by itself, a TRADING_RACE_TW row only once
     * its credit went out, so a failed credit keeps the rows of the winners already credited.
     */
    @Override
    public void pickCptLucky(Long cptId, Date date) throws ServiceException {
        try {
            // Returns quietly when isTradingDate rejects the day, so no sign-ups are read and no
            // winner is picked.
            if (!isTradingDate(date)) {
                return;
            }
            FollowCptSignActiveEntity entity = new FollowCptSignActiveEntity();
            entity.setCptId(cptId);
            entity.setStatus(FollowCptSignStatus.READY.getCode());
            // The window runs from the day before the pure date of the given date up to that pure
            // date.
            entity.setEndDate(DateUtil.getPureDate(date));
            entity.setStartDate(DateUtil.addDate(entity.getEndDate(), -1));
            List<FollowCptSignTable> signTables = followCptSignService.getCptActiveSignAccount(entity);
            if (CollectionUtils.isEmpty(signTables)) {
                return;
            }
            // Removes, in place, every candidate whose login already has a lucky row for this
            // competition on any date, so a login wins at most once per competition.
            removePricedLogin(signTables, cptId);
            if (CollectionUtils.isEmpty(signTables)) {
                return;
            }
            FollowCptInfoTable infoTable = followCptInfoService.getById(cptId);
            if (infoTable == null) {
                return;
            }
            // Other competitions get exactly one winner per run.
            int luckyAmount = 1;
            if ("TRADING_RACE_TW".equalsIgnoreCase(infoTable.getInfoCode())) {
                signTables = this.filterDepositAccount(signTables, date);
                int signAmount = infoTable.getSignAmount();
                // Integer division takes one winner per ten sign-ups, at least 1, capped by the
                // candidates left and by 30. For example, signAmount 250 gives 25, and with 12
                // qualifying accounts the result is 12. signAmount 5 gives max(0, 1) = 1. An empty
                // filtered list gives 0, so the loop never runs.
                luckyAmount = Math.min(Math.min(signTables.size(), Math.max(signAmount / 10, 1)), 30);
            }
            for (int i = 0; i < luckyAmount; i++) {
                // Guards getLuckyLogin, whose Random.nextInt throws on a bound of 0. The list
                // shrinks on every pass.
                if (CollectionUtils.isEmpty(signTables)) {
                    return;
                }
                FollowCptSignTable luckySign = getLuckyLogin(signTables);
                FollowCptLuckyTable table = new FollowCptLuckyTable();
                BeanUtils.copyProperties(luckySign, table);
                // Rows for TRADING_RACE_TW start as SEND because they are written once their credit
                // below went out. Other competitions start as SENDING.
                table.setStatus(FollowCptLuckyStatus.SENDING.getCode());
                if ("TRADING_RACE_TW".equalsIgnoreCase(infoTable.getInfoCode())) {
                    table.setStatus(FollowCptLuckyStatus.SEND.getCode());
                }
                table.setAddTime(new Date());
                table.setPriceDate(entity.getEndDate());
                // For TRADING_RACE_TW this prize was set by filterDepositAccount. For other
                // competitions it is whatever the sign-up row already holds.
                table.setPriceAmount(luckySign.getPriceAmount());
                table.setAddUser(1L);
                // Removes every entry with the winner's login, not just the drawn one, so
                // duplicates of a login cannot be drawn again later in this run.
                signTables.removeIf(followCptSignTable -> followCptSignTable.getLogin().equals(luckySign.getLogin()));
                // Only TRADING_RACE_TW winners are credited here; the others wait as SENDING for the manager.
                if (!"TRADING_RACE_TW".equalsIgnoreCase(infoTable.getInfoCode())) {
                    followCptLuckyMapper.insert(table);
                    continue;
                }
                FinanceDepositGiveAddEntity financeDepositGiveAddEntity = new FinanceDepositGiveAddEntity();
                financeDepositGiveAddEntity.setCustomId(luckySign.getCustomId());
                financeDepositGiveAddEntity.setLogin(luckySign.getLogin());
                financeDepositGiveAddEntity.setType(Constants.MANAGER_CREDIT);
                // Building the BigDecimal from the string form keeps the printed decimal value
                // rather than the binary expansion of a floating-point number.
                financeDepositGiveAddEntity.setAmount(new BigDecimal(table.getPriceAmount().toString()));
                financeDepositGiveAddEntity.setCurrency("USD");
                financeDepositGiveAddEntity.setGiveContent("\u53f0\u6e7e\u4ea4\u6613\u5927\u8d5b\u6d3b\u52a8");
                financeDepositGiveAddEntity.setGiveSource(FinanceGiveEnum.ACTIVITY);
                BaseResultDto resultDto = followCptCreditFeignService.add(financeDepositGiveAddEntity);
                // A non-200 reply throws before this winner's row is written. The rows of earlier
                // winners, already credited, stay.
                if (BaseResultDto.SUCCESS != resultDto.getCode()) {
                    logger.error(resultDto.toString());
                    throw ServiceException.exception(resultDto.getMsg());
                }
                followCptLuckyMapper.insert(table);
            }
        } catch (Exception e) {
            // Every failure is rethrown as ServiceException. Rows already written stay.
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public List<FollowCptSignTable> filterDepositAccount(List<FollowCptSignTable> signTables, Date currentDate) throws Exception {
        Date startDate = DateUtil.addDate(currentDate, -1);
        List<Long> logins = Lists.newArrayList();
        for (FollowCptSignTable signTable : signTables) {
            logins.add(signTable.getLogin());
        }
        List<FollowCptSignTable> tables = Lists.newArrayList();
        // If either the deposit sums or the volume sums come back empty, no login can pass the
        // check below, so an empty list is returned at once.
        List<TradeDwDto> dwDtos = tradeDwService.sumDepositByLoginsAndDateBt(logins, startDate, currentDate);
        if (CollectionUtils.isEmpty(dwDtos)) {
            return Lists.newArrayList();
        }
        Map<Long, TradeDwDto> dwDtoMap = Maps.newHashMap();
        for (TradeDwDto tradeDwDto : dwDtos) {
            // Keyed by login. If a login appears twice in the result, the later entry wins.
            dwDtoMap.put(tradeDwDto.getLogin(), tradeDwDto);
        }
        List<TradeHistoryDto> historyDtos = tradeService.sumRaceVolumeByLoginsAndDateBt(logins, startDate, currentDate, Constants.VALID_VOLUME_INTERVAL);
        if (CollectionUtils.isEmpty(historyDtos)) {
            return Lists.newArrayList();
        }
        Map<Long, TradeHistoryDto> historyDtoMap = Maps.newHashMap();
        for (TradeHistoryDto historyDto : historyDtos) {
            historyDtoMap.put(historyDto.getLogin(), historyDto);
        }
        for (FollowCptSignTable signTable : signTables) {
            TradeDwDto tradeDwDto = dwDtoMap.get(signTable.getLogin());
            TradeHistoryDto tradeHistoryDto = historyDtoMap.get(signTable.getLogin());
            // A login qualifies only if it has both a positive net deposit and a traded volume of
            // at least 1 in the same one-day window.
            if (tradeDwDto != null && tradeDwDto.getNetDeposit() > 0 && tradeHistoryDto != null && tradeHistoryDto.getVolume() >= 1f) {
                // The prize is 10% of the net deposit. For example, a net deposit of 500 gives a
                // prize of 50.
                signTable.setPriceAmount(tradeDwDto.getNetDeposit() * 0.1f);
                tables.add(signTable);
            }
        }
        return tables;
    }

    @Override
    public void checkCptLuckyCredit() throws ServiceException {
        // The call goes through this, not through the Spring proxy.
        this.dealTaiwanCptLuckyCredit();
    }

    @Transactional(rollbackFor = Exception.class)
    public void dealTaiwanCptLuckyCredit() throws ServiceException {
        try {
            // 已扣除账户
            int cutStatus = FollowCptLuckyStatus.CREDIT_REMOVE.getCode();
            FollowCptInfoDto cptInfoDto = followCptInfoService.getByInfoCode("TRADING_RACE_TW");
            List<FollowCptLuckyEquityView> views = Lists.newArrayList();
            // Fetches the competition's MT4 rows and MT5 rows separately and joins them into one
            // list. A null or empty result for either platform adds nothing.
            List<FollowCptLuckyEquityView> equityViews = followCptLuckyMapper.getEquityViewByCptIdAndPlatformNotEqStatus(cptInfoDto.getId(), "MT4", cutStatus);
            if (!CollectionUtils.isEmpty(equityViews)) {
                views.addAll(equityViews);
            }
            equityViews = followCptLuckyMapper.getEquityViewByCptIdAndPlatformNotEqStatus(cptInfoDto.getId(), "MT5", cutStatus);
            if (!CollectionUtils.isEmpty(equityViews)) {
                views.addAll(equityViews);
            }
            for (FollowCptLuckyEquityView equityView : views) {
                // 追踪的账户净值小于赠金金额*1.2
                if (equityView.getEquity() < equityView.getPriceAmount() * 1.2) {
                    FinanceDepositGiveAddEntity financeDepositGiveAddEntity = new FinanceDepositGiveAddEntity();
                    financeDepositGiveAddEntity.setCustomId(equityView.getCustomId());
                    financeDepositGiveAddEntity.setLogin(equityView.getLogin());
                    financeDepositGiveAddEntity.setType(Constants.MANAGER_CREDIT);
                    // The negated prize reverses the earlier credit for the same customer, login,
                    // type and source.
                    financeDepositGiveAddEntity.setAmount(new BigDecimal(equityView.getPriceAmount().toString()).negate());
                    financeDepositGiveAddEntity.setCurrency("USD");
                    financeDepositGiveAddEntity.setGiveContent("\u53f0\u6e7e\u4ea4\u6613\u5927\u8d5b\u6d3b\u52a8");
                    financeDepositGiveAddEntity.setGiveSource(FinanceGiveEnum.ACTIVITY);
                    BaseResultDto resultDto = followCptCreditFeignService.add(financeDepositGiveAddEntity);
                    // A failed reversal throws, which stops the loop before this row is marked.
                    // Rows later in the list are not handled on this run.
                    if (BaseResultDto.SUCCESS != resultDto.getCode()) {
                        logger.error(resultDto.toString());
                        throw ServiceException.exception(resultDto.getMsg());
                    }
                    FollowCptLuckyTable luckyTable = new FollowCptLuckyTable();
                    luckyTable.setId(equityView.getId());
                    // Only id and status are set. Once marked CREDIT_REMOVE, the row is left out
                    // of the queries above, so its credit is not taken back twice.
                    luckyTable.setStatus(cutStatus);
                    followCptLuckyMapper.updateCreditCutById(luckyTable);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Accepts values 3 through 7 inclusive from DateUtil.getDayOfWeek and rejects all others. Any
     * exception from DateUtil is rethrown as a ServiceException carrying its message.
     */
    private boolean isTradingDate(Date date) throws ServiceException {
        try {
            int dayOfWeek = DateUtil.getDayOfWeek(date);
            return dayOfWeek >= 3 && dayOfWeek <= 7;
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Prints the value DateUtil.getDayOfWeek returns for the current moment. This is the numbering
     * that isTradingDate checks against.
     */
    public static void main(String[] args) {
        try {
            Integer dayOfWeek = DateUtil.getDayOfWeek(new Date());
            System.out.println(dayOfWeek);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<FollowCptLuckyTable> getByDateAndCptId(Date date, Long cptId) throws ServiceException {
        // Passes the date through unchanged. pickCptLucky stores the pure date as priceDate, so
        // the caller must pass a date in the same form to match.
        return followCptLuckyMapper.getByCptIdAndPriceDate(cptId, date);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateStatusById(FollowCptLuckyUpdateEntity entity) throws ServiceException {
        FollowCptLuckyTable table = followCptLuckyMapper.getById(entity.getId());
        if (table == null) {
            throw new ServiceException("info_not_found");
        }
        FollowCptInfoTable infoTable = followCptInfoService.getById(table.getCptId());
        if (infoTable == null) {
            throw new ServiceException("info_not_found");
        }
        // TRADING_RACE_TW rows are left unchanged without an error, since their status is set only
        // by the pick and credit-check flows.
        if ("TRADING_RACE_TW".equalsIgnoreCase(infoTable.getInfoCode())) {
            return;
        }
        // Loads the full row first and then overwrites only id, status and modify time and user.
        // This way the caller's entity cannot change the other columns.
        table.setId(entity.getId());
        table.setStatus(entity.getStatus());
        table.setModifyTime(entity.getModifyTime());
        table.setModifyUser(entity.getModifyUser());
        followCptLuckyMapper.updateStatusById(table);
    }

    @Override
    public FollowCptLuckyDto getById(Long id) throws ServiceException {
        // An unknown id is reported as info_not_found rather than returned as null.
        FollowCptLuckyView view = followCptLuckyMapper.getViewById(id);
        if (view == null) {
            throw new ServiceException("info_not_found");
        }
        return convertViewToDto(view);
    }

    private void removePricedLogin(List<FollowCptSignTable> signTables, Long cptId) throws ServiceException {
        // A null or empty result means no login has won yet, so the list is left as it is.
        List<Long> luckyLogins = followCptLuckyMapper.getAllLoginByCptId(cptId);
        if (CollectionUtils.isEmpty(luckyLogins)) {
            return;
        }
        Iterator<FollowCptSignTable> iterator = signTables.iterator();
        while (iterator.hasNext()) {
            FollowCptSignTable signTable = iterator.next();
            // List.contains makes this a linear scan for each candidate. It relies on Long.equals,
            // so a login matches by value.
            if (luckyLogins.contains(signTable.getLogin())) {
                iterator.remove();
            }
        }
    }

    /**
     * Draws one candidate with equal chance using a fresh Random. It does not remove the pick, and
     * the caller must ensure the list is non-empty.
     */
    private FollowCptSignTable getLuckyLogin(List<FollowCptSignTable> signTables) throws ServiceException {
        int size = signTables.size();
        Random random = new Random();
        int index = random.nextInt(size);
        return signTables.get(index);
    }

}
