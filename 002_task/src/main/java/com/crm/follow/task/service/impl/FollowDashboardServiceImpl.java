/*
 * Builds the read-only figures a follow-trading dashboard shows for one signal-source login. These
 * are a daily profit line, a summary panel, a statistics index, per-symbol-type volume and profit,
 * a live-versus-yesterday comparison, follower and order counts, and per-follower profit totals.
 * Account data comes through getAccountView, which tries MT4 and then MT5. Signal checks go
 * through getDataStartTime or a direct deal lookup, and each throws ServiceException when the
 * login is unknown or not a signal source. Daily metrics are read for "yesterday", one day before
 * the current pure date, and most amounts pass through FloatFormat rounding before they are
 * returned.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.CustomLoginMapper;
import com.crm.follow.task.dao.mapper.FollowDailyBalanceMapper;
import com.crm.follow.task.dao.mapper.FollowDailyMapper;
import com.crm.follow.task.dao.mapper.FollowDealMapper;
import com.crm.follow.task.dao.mapper.FollowDealOrderMapper;
import com.crm.follow.task.dao.mapper.FollowDealSubscribeMapper;
import com.crm.follow.task.dao.mapper.FollowDisplayMapper;
import com.crm.follow.task.dao.mapper.FollowSubscribeOrderMapper;
import com.crm.follow.task.dao.mapper.TradeAccountMapper;
import com.crm.follow.task.dao.mapper.TradeHistoryMapper;
import com.crm.follow.task.dao.mapper.TradePositionMapper;
import com.crm.follow.task.dao.repository.CustomLoginRepository;
import com.crm.follow.task.service.FollowDashboardService;
import com.crm.follow.task.service.FollowDealScoreResultService;
import com.crm.follow.task.service.FollowTradeService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowChartLineDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowChartSymbolDetailDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowChartSymbolDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDailyCompareDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDailyDealDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDailyIndexDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDailySummaryDto;
import com.crm.rely.backend.core.dto.follow.deal.subscribe.FollowSubscribeProfitDto;
import com.crm.rely.backend.core.entity.follow.daily.FollowDailyCompareEntity;
import com.crm.rely.backend.core.entity.follow.daily.FollowDailyLineEntity;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.table.FollowDailyBalanceTable;
import com.crm.rely.backend.core.pojo.table.FollowDailyTable;
import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.core.pojo.table.FollowDisplayTable;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.core.pojo.view.FollowSubscribeProfitView;
import com.crm.rely.backend.core.pojo.view.TradeHistoryView;
import com.crm.rely.backend.core.pojo.view.TradePositionView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.StringUtil;
import com.google.common.collect.Lists;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class FollowDashboardServiceImpl implements FollowDashboardService {

    @Autowired
    private TradeAccountMapper tradeAccountMapper;

    @Autowired
    private FollowDealMapper followDealMapper;

    @Autowired
    private FollowDisplayMapper followDisplayMapper;

    @Autowired
    private FollowDailyMapper followDailyMapper;

    @Autowired
    private CustomLoginMapper customLoginMapper;

    @Autowired
    private FollowDailyBalanceMapper followDailyBalanceMapper;

    @Autowired
    private TradePositionMapper tradePositionMapper;

    @Autowired
    private TradeHistoryMapper tradeHistoryMapper;

    @Autowired
    private FollowDealSubscribeMapper followDealSubscribeMapper;

    @Autowired
    private FollowDealOrderMapper followDealOrderMapper;

    @Autowired
    private CustomLoginRepository customLoginRepository;

    @Autowired
    private FollowSubscribeOrderMapper followSubscribeOrderMapper;

    @Autowired
    private FollowTradeService followTradeService;

    @Autowired
    private FollowDealScoreResultService followDealScoreResultService;

    /**
     * Returns one chart point per daily row the mapper gives for the login and start time. If the
     * entity carries no start date, the signal's history start time is used instead.
     */
    @Override
    public List<FollowChartLineDto> getChartLineData(FollowDailyLineEntity entity) throws Exception {
        List<FollowChartLineDto> dtos = Lists.newArrayList();
        Date historyTime = entity.getStartDate();
        if (historyTime == null) {
            // This lookup throws for a login that is not a signal source. A null result means the
            // signal has no history start time, so the chart is returned empty rather than queried
            // without a bound.
            historyTime = getDataStartTime(entity.getLogin());
            if (historyTime == null) {
                return dtos;
            }
        }

        List<FollowDailyTable> dailyTables = followDailyMapper.findAllTotalProfitByLoginAndDateGt(entity.getLogin(), historyTime);
        for (FollowDailyTable dailyTable : dailyTables) {
            FollowChartLineDto dto = new FollowChartLineDto();
            // Only the amount is rounded; the date is passed through unchanged.
            dto.setAmount(FloatFormat.formatFloat(dailyTable.getProfit()));
            dto.setDate(dailyTable.getDate());
            dtos.add(dto);
        }
        return dtos;
    }

    /**
     * Fills the summary panel from the account view, the deal record and yesterday's display row,
     * and ranks the signal by total profit.
     */
    @Override
    public FollowDailySummaryDto getPanelData(Long dealLogin) throws Exception {
        AccountInfoView accountView = getAccountView(dealLogin);
        FollowDailySummaryDto dto = FollowDailySummaryDto.getInstance();
        // The login is passed through StringUtil.secretString before it is exposed, so the raw
        // account number is not returned.
        dto.setLogin(StringUtil.secretString(String.valueOf(accountView.getLogin())));
        dto.setCreateTime(accountView.getRegistration());
        Date date = DateUtil.addDate(DateUtil.getPureDate(new Date()), -1);
        FollowDealTable followDealTable = followDealMapper.findByDealLogin(dealLogin);
        if (followDealTable == null) {
            throw new ServiceException("该账户不是信号源");
        }

        // The history start time is only set when present, so a null value leaves whatever default
        // getInstance provides.
        if(followDealTable.getHistoryTime()!=null) {
            dto.setHistoryStartTime(followDealTable.getHistoryTime());
        }
        dto.setHistoryEndTime(date);
        FollowDisplayTable displayTable = followDisplayMapper.findByLoginAndDate(dealLogin, date);
        // Without a display row for yesterday, the panel metrics keep their instance defaults.
        // Ranking still runs, using that default total profit.
        if (displayTable != null) {
            dto.setRecentDrawDown(FloatFormat.formatFloat(displayTable.getRecentDrawDown(),4));
            dto.setFollowIncome(FloatFormat.formatFloat(displayTable.getFollowIncome()));

            dto.setWinRate(FloatFormat.formatFloat(displayTable.getWinRate(),4));
            // A null total profit becomes 0 so the ranking query below always receives a value.
            dto.setTotalProfit(displayTable.getTotalProfit() == null ? 0f : displayTable.getTotalProfit());
            dto.setIncome(FloatFormat.formatFloat(displayTable.getIncome()));
        }
        // The mapper's count for yesterday and this total profit is used as the ranking, and a
        // null count is shown as "--". The raw, unrounded profit is compared here, and rounding
        // happens only afterwards.
        Integer ranking = followDisplayMapper.countByLoginAndTotalProfitGt(date, dto.getTotalProfit());

        dto.setRanking(ranking == null ? "--" : String.valueOf(ranking));
        dto.setTotalProfit(FloatFormat.formatFloat(dto.getTotalProfit()));

        return dto;
    }

    /**
     * Combines live account fields with yesterday's display row, converting several stored values
     * into display form.
     */
    @Override
    public FollowDailyIndexDto getIndexData(Long dealLogin) throws Exception {
        FollowDailyIndexDto dto = FollowDailyIndexDto.getInstance();
        AccountInfoView accountInfoView = getAccountView(dealLogin);
        dto.setLogin(accountInfoView.getLogin());
        dto.setBalance(accountInfoView.getBalance());
        dto.setEquity(accountInfoView.getEquity());
        dto.setCredit(accountInfoView.getCredit());
        // Leverage is shown as a ratio string, for example a leverage of 100 becomes "1:100".
        dto.setLeverage(String.format("1:%d", accountInfoView.getLeverage()));
        dto.setGroupType(accountInfoView.getGroupType());
        dto.setPlatform(accountInfoView.getPlatform());
        Date date = DateUtil.addDate(DateUtil.getPureDate(new Date()), -1);
        // 根据日期dealLogin找到对应的指数展示表数据
        FollowDisplayTable displayTable = followDisplayMapper.findByLoginAndDateLt(dealLogin, date);
        if (displayTable != null) {
            // Every matching property is copied first. The lines below then overwrite the fields
            // that need conversion, and some of them read the copied dto values, so this copy must
            // come first.
            BeanUtils.copyProperties(displayTable, dto);
            // This is the number of milliseconds in a day, so stored durations become days. For
            // example, a maxWinTime of 172800000 ms gives 2.0.
            float dayTime = 86400000F;
            dto.setMaxWinTime(FloatFormat.formatFloat(displayTable.getMaxWinTime() / dayTime));
            dto.setMaxLossTime(FloatFormat.formatFloat(displayTable.getMaxLossTime() / dayTime));
            // The profit rate is made non-negative, so a copied -0.25 is shown as 0.25 and 0.25
            // stays 0.25.
            dto.setProfitRate(dto.getProfitRate() < 0 ? FloatFormat.formatFloat(dto.getProfitRate() * -1) : FloatFormat.formatFloat(dto.getProfitRate()));
            // The drawdown sign is always flipped and kept to 4 decimals, so a stored -0.1234 is
            // shown as 0.1234.
            dto.setDrawDown(FloatFormat.formatFloat(dto.getDrawDown() * -1,4));
            // A null maximum win, maximum loss or average amount is shown as 0 instead of failing
            // on unboxing.
            dto.setMaxWinProfit(FloatFormat.formatFloat(displayTable.getMaxWin() == null ? 0 : displayTable.getMaxWin()));
            dto.setMaxLossProfit(FloatFormat.formatFloat(displayTable.getMaxLoss() == null ? 0 : displayTable.getMaxLoss()));
            dto.setDailyAmount(FloatFormat.formatFloat(displayTable.getAvgAmount() == null ? 0 : displayTable.getAvgAmount()));
        }
        return dto;
    }

    /**
     * Builds two parallel series, volume and profit per symbol type, from rows summed since the
     * signal's history start, plus a total volume.
     */
    @Override
    public FollowChartSymbolDto getChartSymbolData(Long dealLogin) throws Exception {
        try {
            FollowChartSymbolDto dto = FollowChartSymbolDto.getInstance();
            Date historyTime = getDataStartTime(dealLogin);
            if (historyTime == null) {
                return dto;
            }

            // The total adds the raw row volumes and is rounded once at the end. Summing the
            // rounded amounts instead could give a slightly different total.
            Float totalVolume = 0f;
            List<FollowDailyTable> tables = followDailyMapper.sumByLoginAndDateAndSymbolType(dealLogin, historyTime);
            // Each row adds one entry to volumes and one to profits with the same symbol type, so
            // both lists keep the same order and length.
            for (FollowDailyTable table : tables) {
                FollowChartSymbolDetailDto volumeDto = FollowChartSymbolDetailDto.getInstance();
                volumeDto.setAmount(FloatFormat.formatFloat(table.getVolume()));
                volumeDto.setSymbolType(table.getSymbolType());
                dto.getVolumes().add(volumeDto);

                FollowChartSymbolDetailDto profitDto = FollowChartSymbolDetailDto.getInstance();
                profitDto.setAmount(FloatFormat.formatFloat(table.getProfit()));
                profitDto.setSymbolType(table.getSymbolType());
                dto.getProfits().add(profitDto);

                totalVolume += table.getVolume();
            }
            dto.setTotalVolume(FloatFormat.formatFloat(totalVolume));
            return dto;
        } catch (Exception e) {
            // The exception is printed and rethrown unchanged, so callers still see the original
            // failure.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Compares the account's current balance, equity and profit with yesterday's stored figures.
     */
    @Override
    public BaseResultDto<FollowDailyCompareDto> compare(FollowDailyCompareEntity entity) throws Exception {
        CustomLoginTable customLoginTable = customLoginRepository.getFirstByLogin(entity.getLogin());
        // A login with no custom record or an empty platform yields a success result that carries
        // no data.
        if (customLoginTable == null || StringUtils.isEmpty(customLoginTable.getPlatform())) {
            return BaseResultDto.success();
        }
        // The platform from the custom record is written onto the caller's entity, and every later
        // query uses it.
        entity.setPlatform(customLoginTable.getPlatform());
        FollowDailyCompareDto compareDto = FollowDailyCompareDto.getInstance();
        compareDto.setLogin(customLoginTable.getLogin());
        compareDto.setPlatform(customLoginTable.getPlatform());
        Date now = DateUtil.getPureDate(new Date());
        Date yDate = DateUtil.addDate(now, -1);

        AccountInfoView tAccount = tradeAccountMapper.findByLoginAndPlatform(entity.getLogin(),entity.getPlatform());
        // Unlike the case above, a missing trading account makes the method return null rather
        // than a result object.
        if(tAccount==null){
            return null;
        }
        // 获取现在跟昨日的账号比较

        FollowDailyBalanceTable yAccount = followDailyBalanceMapper.findFirstByDateAndLogin(yDate, entity.getLogin());
        // With no stored balance row for yesterday, a fresh instance stands in, and the increments
        // are taken against its start values. For example, a balance of 1200 against a start
        // balance of 1000 gives an increment of 200.
        if (yAccount == null) {
            yAccount = FollowDailyBalanceTable.getInstance();
        }
        compareDto.setBalance(tAccount.getBalance());
        compareDto.setBalanceIncrement(FloatFormat.formatFloat(tAccount.getBalance() - yAccount.getStartBalance()));
        compareDto.setEquity(tAccount.getEquity());
        compareDto.setEquityIncrement(FloatFormat.formatFloat(tAccount.getEquity() - yAccount.getStartEquity()));

        //查询对应的浮动盈亏数据
        TradePositionView sumPosition = tradePositionMapper.sumProfitByLoginAndPlatform(entity.getLogin(), entity.getPlatform());
        compareDto.setPosition(sumPosition.getProfit());

        // A missing display row is replaced by a fresh instance, so the total profit below falls
        // back to that instance's default.
        FollowDisplayTable yDaily = followDisplayMapper.findByLoginAndDateLt(entity.getLogin(), yDate);
        if(yDaily ==null) {
            yDaily = FollowDisplayTable.getInstance();
        }

        TradeHistoryView tradeHistoryView = tradeHistoryMapper.sumProfitByLoginAndPlatformAndDate(entity.getLogin(),entity.getPlatform(),now);
        // The profit is yesterday's cumulative total plus the history profit summed from today,
        // and the increment is today's part alone. For example, 500 + 30 gives 530, with an
        // increment of 30.
        compareDto.setProfit(yDaily.getTotalProfit()+tradeHistoryView.getProfit());
        compareDto.setProfitIncrement(tradeHistoryView.getProfit());
        return BaseResultDto.success(compareDto);
    }

    /**
     * Reports current followers, their change since yesterday, and the signal's open and closed
     * order counts since its history start.
     */
    @Override
    public BaseResultDto<FollowDailyDealDto> deal(Long login, Long customId) throws Exception {
        FollowDailyDealDto dto = new FollowDailyDealDto();
        Date today = DateUtil.getPureDate(new Date());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        calendar.add(Calendar.DATE, -1);//把日期往前减少一天
        Date yesterday = calendar.getTime();
        Integer nowNum = followDealSubscribeMapper.countByDealLoginAndEndTimeGt(login, today);
        Integer yesterdayNum = followDealSubscribeMapper.countByDealLoginAndEndTimeGtAndStartTimeLt(login, yesterday, today);
        dto.setFollowNum(nowNum);
        // The follower increment is today's count minus yesterday's, so 12 now against 10
        // yesterday gives 2.
        dto.setFollowNumIncrement(nowNum - yesterdayNum);

        FollowDealTable followDealTable = followDealMapper.findByDealLogin(login);
        // The follower counts above are computed before this check, so a non-signal login still
        // runs those queries before the exception is thrown.
        if (followDealTable == null) {
            throw new ServiceException("该账户不是信号源");
        }
        // Both counts are bounded by the deal's history start time, which may be null.
        Integer position = followTradeService.countPositionByLoginAndTime(login, followDealTable.getHistoryTime());
        dto.setPosition(position);
        Integer closed = followTradeService.countClosedByLoginAndTime(login, followDealTable.getHistoryTime());
        dto.setClosed(closed);

        return BaseResultDto.success(dto);
    }

    /**
     * Copies each summed follower-profit view into a dto by matching property names. A null or
     * empty query result gives an empty list.
     */
    @Override
    public List<FollowSubscribeProfitDto> followProfit(Long login) throws Exception {
        List<FollowSubscribeProfitView> views = followSubscribeOrderMapper.sumFollowProfit(login);
        List<FollowSubscribeProfitDto> dtos = Lists.newArrayList();
        if (CollectionUtils.isEmpty(views)) {
            return dtos;
        }

        for (FollowSubscribeProfitView view : views) {
            FollowSubscribeProfitDto dto = new FollowSubscribeProfitDto();
            BeanUtils.copyProperties(view, dto);
            dtos.add(dto);
        }
        return dtos;
    }

    /**
     * Finds the trading account by trying MT4 first and MT5 only when MT4 has no match, then
     * overrides its group type with the custom login's type. It throws "账户不存在" when either record
     * is missing.
     */
    private AccountInfoView getAccountView(Long dealLogin) throws Exception {
        String platform = "MT4";
        AccountInfoView accountView = tradeAccountMapper.findByLoginAndPlatform(dealLogin, platform);
        if (accountView == null) {
            platform = "MT5";
            accountView = tradeAccountMapper.findByLoginAndPlatform(dealLogin, platform);
        }
        if (accountView == null) {
            throw new ServiceException("账户不存在");
        }
        CustomLoginTable customLoginTable = customLoginMapper.findFirstByLogin(dealLogin);
        if (customLoginTable == null) {
            throw new ServiceException("账户不存在");
        }
        accountView.setGroupType(customLoginTable.getType());
        return accountView;
    }

    /**
     * Throws when the login has no deal record. Otherwise it returns the history start time, which
     * may be null, and callers treat null as no data.
     */
    private Date getDataStartTime(Long dealLogin) throws Exception {
        FollowDealTable dealTable = followDealMapper.findByDealLogin(dealLogin);
        if (dealTable == null) {
            throw new ServiceException("该账户不是信号源");
        }
        return dealTable.getHistoryTime();
    }


}
