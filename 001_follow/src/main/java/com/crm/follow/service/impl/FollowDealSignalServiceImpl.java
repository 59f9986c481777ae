/*
 * Serves deal-signal data read through FollowDealSignalMapper: a paged list, a single detail
 * record, equity and P/L charts, and the latest daily refresh time. The list path counts matching
 * rows first, and only when the count is positive does it fetch the page and convert each view to
 * a list DTO. It then fills balance, equity, credit, leverage and platform from accounts that
 * AccountInfoService looks up by login. Conversions round amounts to four decimals, scale rates to
 * percents and bucket activity into levels; the detail form also parses a JSON per-symbol summary.
 * Both charts use the shared chartSize value and reverse the mapper's rows before returning them.
 */
package com.crm.follow.service.impl;

import com.alibaba.fastjson.JSON;
import com.crm.follow.dao.mapper.FollowDealSignalMapper;
import com.crm.follow.service.AccountInfoService;
import com.crm.follow.service.FollowDealSignalService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.signal.FollowDealSignalInfoDto;
import com.crm.rely.backend.core.dto.follow.signal.FollowDealSignalListDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.chart.CustomChartDto;
import com.crm.rely.backend.core.entity.follow.signal.FollowDealSignalListEntity;
import com.crm.rely.backend.core.entity.follow.signal.FollowDealSignalSymbolSummaryEntity;
import com.crm.rely.backend.core.enums.CustomGroupType;
import com.crm.rely.backend.core.pojo.table.FollowDealSignalDailyTable;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.core.pojo.view.FollowDealSignalView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.MaskUtil;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FollowDealSignalServiceImpl implements FollowDealSignalService {

    /**
     * Row count passed to the mapper by both getEquityChart and getPlChart, so the two charts
     * always ask for the same number of days.
     */
    private final Integer chartSize = 30;

    @Autowired
    private FollowDealSignalMapper followDealSignalMapper;

    @Autowired
    private AccountInfoService accountInfoService;

    @Override
    public BaseResultWithPagerDto<List<FollowDealSignalListDto>> searchList(FollowDealSignalListEntity entity) throws ServiceException {

        // count
        Integer total = followDealSignalMapper.countList(entity);
        // The pager is built from the request and the count before any rows are read, so an empty
        // result still carries paging data.
        PageDto pageDto = PageDto.format(entity, total);

        // list
        if (total != null && total > 0) {

            List<FollowDealSignalView> followDealSignalViews = followDealSignalMapper.pageList(entity);
            List<FollowDealSignalListDto> dtos = convertViewsToDtos(followDealSignalViews);

            // Logins are collected in row order and duplicates are kept, so the lookup receives
            // one entry per row.
            List<Long> logins = Lists.newArrayList();
            for (FollowDealSignalListDto dto : dtos) {
                logins.add(dto.getLogin());
            }

            // map account
            Map<Long, AccountInfoView> dealMap = accountInfoService.mapAccountByLoginIn(logins);
            // If no row's login maps to an account, the rows are returned without account fields.
            if (dealMap == null || dealMap.size() <= 0) {
                return ResultWithPagerDto.success(pageDto, dtos);
            }

            // A row whose login is absent from the map keeps the deal fields that conversion left
            // it with.
            for (FollowDealSignalListDto dto : dtos) {
                AccountInfoView account = dealMap.get(dto.getLogin());
                if (account == null) {
                    continue;
                }
                dto.setDealBalance(account.getBalance());
                dto.setDealEquity(account.getEquity());
                dto.setDealCredit(account.getCredit());
                dto.setDealLeverage(account.getLeverage());
                dto.setDealPlatform(account.getPlatform());
            }

            return ResultWithPagerDto.success(pageDto, dtos);
        }

        return ResultWithPagerDto.success(pageDto);
    }

    @Override
    public BaseResultDto<FollowDealSignalInfoDto> searchSingle(SingleLongEntity entity) throws ServiceException {
        FollowDealSignalView view = followDealSignalMapper.getViewById(entity.getId());
        // An unknown id gives a success result holding a null DTO rather than an error.
        FollowDealSignalInfoDto dto = view == null ? null : convertViewToDto(view);
        return BaseResultDto.success(dto);
    }

    @Override
    public BaseResultDto<List<CustomChartDto>> getEquityChart(Long login) throws ServiceException {
        List<FollowDealSignalDailyTable> views = followDealSignalMapper.getTopEquityByLogin(login, chartSize);
        // A null list from the mapper is treated as empty, so the chart comes back as an empty
        // list instead of failing.
        List<CustomChartDto> points = Optional.ofNullable(views)
                .orElse(Collections.emptyList())
                .stream()
                .map(m -> {
                    CustomChartDto point = new CustomChartDto();
                    point.setDate(m.getDate());
                    point.setDoubleAmount(FloatFormat.formatDouble(m.getEquity(), 4));
                    return point;
                })
                .collect(Collectors.toList());
        // Reverses the list in place; if the rows arrive newest first, for example days 30 down to
        // 1, the chart runs from day 1 to day 30.
        Collections.reverse(points);
        return BaseResultDto.success(points);
    }

    @Override
    public BaseResultDto<List<CustomChartDto>> getPlChart(Long login) throws ServiceException {
        // Same flow as getEquityChart, but reads the P/L value of each getTopPlByLogin row.
        List<FollowDealSignalDailyTable> views = followDealSignalMapper.getTopPlByLogin(login, chartSize);
        List<CustomChartDto> points = Optional.ofNullable(views)
                .orElse(Collections.emptyList())
                .stream()
                .map(m -> {
                    CustomChartDto point = new CustomChartDto();
                    point.setDate(m.getDate());
                    point.setDoubleAmount(FloatFormat.formatDouble(m.getPl(), 4));
                    return point;
                })
                .collect(Collectors.toList());
        // Reversed for the same reason as the equity chart, so both charts share one ordering.
        Collections.reverse(points);
        return BaseResultDto.success(points);
    }

    @Override
    public BaseResultDto<String> getRefreshDate() throws ServiceException {
        Date refreshDate = followDealSignalMapper.getMaxDailyDate();
        if (refreshDate != null) {
            // SimpleDateFormat is not thread-safe, so a new instance per call keeps concurrent
            // requests to this singleton from sharing one.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String refreshDateStr = sdf.format(refreshDate);
            return BaseResultDto.success(refreshDateStr);
        }
        // With no daily date the result is an empty string, not null.
        return BaseResultDto.success("");
    }

    @Override
    public Long getLoginById(Long id) throws ServiceException {
        return followDealSignalMapper.getLoginById(id);
    }

    // maps activity into three levels: below 1/3, below 2/3, and the rest
    private Integer formatActivity(Double activity) {
        // The cast makes the division floating point; integer 1 / 3 would be 0 and no value would
        // fall into level 1. For example 0.5 is not below 1/3 but is below 2/3, giving level 2.
        if (activity < (double) 1 / 3) {
            return 1;
        }
        if (activity < (double) 2 / 3) {
            return 2;
        }
        return 3;
    }

    // formats a duration in milliseconds using the largest fitting unit (s, m, h, d)
    private String formatTime(double holdMilSeconds) {
        // Negative durations render as a dash instead of a number.
        if (holdMilSeconds < 0) {
            return "-";
        }
        if (holdMilSeconds / 1000 < 60) {
            return FloatFormat.formatDouble(holdMilSeconds / 1000) + "s";
        }
        // For example 90000 ms is 90 seconds, which fails the first test, but 1.5 minutes passes
        // this one, so the result is formatDouble(1.5) followed by m.
        if (holdMilSeconds / (1000.0 * 60) < 60) {
            return FloatFormat.formatDouble(holdMilSeconds / (1000.0 * 60)) + "m";
        }
        if (holdMilSeconds / (1000.0 * 60 * 60) < 24) {
            return FloatFormat.formatDouble(holdMilSeconds / (1000.0 * 60 * 60)) + "h";
        }
        // Anything of 24 hours or more is shown in days; 172800000 ms gives formatDouble(2.0)
        // followed by d.
        return FloatFormat.formatDouble(holdMilSeconds / (1000.0 * 60 * 60 * 24)) + "d";
    }

    private FollowDealSignalInfoDto convertViewToDto(FollowDealSignalView view) {
        FollowDealSignalInfoDto dto = new FollowDealSignalInfoDto();
        // Matching properties are copied first, and the setters below then overwrite the numeric
        // ones with values rounded to four decimals.
        BeanUtils.copyProperties(view, dto);
        dto.setPl(FloatFormat.formatDouble(view.getPl(), 4));
        dto.setProfit(FloatFormat.formatDouble(view.getProfit(), 4));
        dto.setLoss(FloatFormat.formatDouble(view.getLoss(), 4));
        dto.setVolume(FloatFormat.formatDouble(view.getVolume(), 4));
        dto.setDeposit(FloatFormat.formatDouble(view.getDeposit(), 4));
        dto.setWithdraw(FloatFormat.formatDouble(view.getWithdraw(), 4));
        dto.setCredit(FloatFormat.formatDouble(view.getCredit(), 4));
        dto.setAvgHoldVolume(FloatFormat.formatDouble(view.getAvgHoldVolume(), 4));
        dto.setMaxHoldVolume(FloatFormat.formatDouble(view.getMaxHoldVolume(), 4));
        dto.setAvgDailyTrades(FloatFormat.formatDouble(view.getAvgDailyTrades(), 4));
        dto.setFollowsPl(FloatFormat.formatDouble(view.getFollowsPl(), 4));
        dto.setGroupType(view.getGroupType());
        dto.setGroupTypeName(CustomGroupType.matchCode(view.getGroupType()).getDesc());
        // The symbol summary is a JSON array string; when it is null or empty, setSymbolSummary is
        // not called.
        if (!Strings.isNullOrEmpty(view.getSymbolSummary())) {
            List<FollowDealSignalSymbolSummaryEntity> symbolSummary = JSON
                    .parseArray(view.getSymbolSummary(), FollowDealSignalSymbolSummaryEntity.class)
                    .stream()
                    .peek(m -> {
                        m.setPl(FloatFormat.formatDouble(m.getPl(), 4));
                        m.setVolume(FloatFormat.formatDouble(m.getVolume(), 4));
                    })
                    .collect(Collectors.toList());
            dto.setSymbolSummary(symbolSummary);
        }

        dto.setAvgHoldTime(formatTime(view.getAvgHoldTime()));
        dto.setActivity(formatActivity(view.getActivity()));
        // Rates arrive as fractions and are multiplied by 100 before percent formatting; for
        // example 0.125 is passed on as 12.5.
        dto.setPlRate(FloatFormat.formatDoubleToPercent(view.getPlRate() * 100D));
        dto.setWinRate(FloatFormat.formatDoubleToPercent(view.getWinRate() * 100D));
        dto.setMaxDdRate(FloatFormat.formatDoubleToPercent(view.getMaxDdRate() * 100D));
        dto.setSlRate(FloatFormat.formatDoubleToPercent(view.getSlRate() * 100D));

        return dto;
    }

    private List<FollowDealSignalListDto> convertViewsToDtos(List<FollowDealSignalView> views) {
        // The list form converts fewer fields than convertViewToDto: it has no hold time, symbol
        // summary or deposit figures, and it adds a masked login.
        return views.stream().map(m -> {
            FollowDealSignalListDto dto = new FollowDealSignalListDto();
            BeanUtils.copyProperties(m, dto);
            dto.setPl(FloatFormat.formatDouble(m.getPl(), 4));
            dto.setPlRate(FloatFormat.formatDoubleToPercent(m.getPlRate() * 100D));
            dto.setVolume(FloatFormat.formatDouble(m.getVolume(), 4));
            dto.setWinRate(FloatFormat.formatDoubleToPercent(m.getWinRate() * 100D));
            dto.setMaxDdRate(FloatFormat.formatDoubleToPercent(m.getMaxDdRate() * 100D));
            dto.setActivity(formatActivity(m.getActivity()));
            dto.setGroupType(m.getGroupType());
            dto.setGroupTypeName(CustomGroupType.matchCode(m.getGroupType()).getDesc());
            // The login is turned into a string and passed to MaskUtil.mask with the arguments 2
            // and 2.
            dto.setMaskLogin(MaskUtil.mask(String.valueOf(m.getLogin()), 2, 2));
            return dto;
        }).collect(Collectors.toList());
    }
}
