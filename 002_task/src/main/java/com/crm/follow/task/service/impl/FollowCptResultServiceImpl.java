/*
 * Builds competition ranking results from per-account daily rows and serves them as paged ranking
 * lists. On the write path, daily rows are fetched either summed for a whole competition or for
 * one date. They are copied into result rows, given a weighted total score, sorted by score and
 * then volume, numbered from 1 and inserted in chunks. On the read path, the query is pinned to
 * the latest stored result date, and each row gets account equity from the account service and a
 * comparison with the previous day's stored ranking, with optional login masking. The write
 * methods are transactional and roll back on any exception.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowCptResultMapper;
import com.crm.follow.task.service.AccountInfoService;
import com.crm.follow.task.service.FollowCptDailyService;
import com.crm.follow.task.service.FollowCptInfoService;
import com.crm.follow.task.service.FollowCptResultService;
import com.crm.follow.task.util.ListSplitUtil;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptResultDto;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptRankSearchEntity;
import com.crm.rely.backend.core.pojo.table.FollowCptDailyTable;
import com.crm.rely.backend.core.pojo.table.FollowCptResultTable;
import com.crm.rely.backend.core.pojo.view.FollowCptResultView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.RexUtil;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class FollowCptResultServiceImpl implements FollowCptResultService {

    private final Logger logger = LoggerFactory.getLogger(FollowCptResultServiceImpl.class);

    @Autowired
    private FollowCptResultMapper followCptResultMapper;
    @Autowired
    private FollowCptInfoService followCptInfoService;
    @Autowired
    private FollowCptDailyService followCptDailyService;
    @Autowired
    private AccountInfoService accountInfoService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcPrevResultByCurrentDateAndCptType(Date currentDate, Integer cptType) throws Exception {
        // The returned id counts as absent when it is null or 0, and in that case no calculation
        // runs.
        Long cptId = followCptInfoService.getIdByEndDateAndType(currentDate, cptType);
        if (cptId == null || cptId == 0) {
            return;
        }

        this.calcResultByCptId(cptId);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcResultByCptId(Long cptId) throws Exception {
        // Every summed row becomes one new result row; unlike calcResultByCptIdAndDate, this path
        // deletes no earlier results before inserting.
        List<FollowCptDailyTable> dailyTables = followCptDailyService.sumByCptId(cptId);
        this.calcAndSaveResultByDaily(dailyTables);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcResultByCptIdAndDate(Long cptId, Date date) throws Exception {
        // The query uses the date stripped by getPureDate, but each row's date is then overwritten
        // with the caller's original value, so the saved results carry exactly the date that the
        // removal step below matches on.
        List<FollowCptDailyTable> dailyTables = followCptDailyService.getByCptIdAndDate(cptId, DateUtil.getPureDate(date));
        for (FollowCptDailyTable dailyTable : dailyTables) {
            dailyTable.setDate(date);
        }

        // 移除旧的结果
        Integer exists = followCptResultMapper.countByCptIdAndDate(cptId, date);
        if (exists != null && exists > 0) {
            // Deleting the day's old rows first makes a rerun for the same competition and date
            // replace its results rather than add a second set; the deletion and the inserts share
            // one transaction.
            followCptResultMapper.removeByCptIdAndDate(cptId, date);
        }

        this.calcAndSaveResultByDaily(dailyTables);
    }

    /**
     * A null or empty list returns without writing anything, and any failure is rethrown as a
     * ServiceException that carries only the original message.
     */
    @Transactional(rollbackFor = Exception.class)
    public void calcAndSaveResultByDaily(List<FollowCptDailyTable> dailyTables) throws ServiceException {
        try {
            if (CollectionUtils.isEmpty(dailyTables)) {
                return;
            }

            // One timestamp is taken for the whole batch, so every row written in a run has the
            // same add time.
            Date now = new Date();
            List<FollowCptResultTable> tables = Lists.newArrayList();
            for (FollowCptDailyTable dailyTable : dailyTables) {
                FollowCptResultTable table = FollowCptResultTable.getInstance();
                // The score fields must come across in this copy, because calcTotalScore reads
                // them from the result row on the next line.
                BeanUtils.copyProperties(dailyTable, table);
                table.setTotalScore(this.calcTotalScore(table));
                table.setAddTime(now);

                tables.add(table);
            }
            // Ranks depend on list position after sorting, so sorting must finish before the rows
            // are saved.
            this.sortAndRank(tables);
            this.batchSave(tables);
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public BaseResultWithPagerDto<List<FollowCptResultDto>> searchList(FollowCptRankSearchEntity entity) throws Exception {
        // 获取最近更新榜单时间
        Date maxDate = followCptResultMapper.getMaxDateByCptId(entity.getCptId());
        // When the competition has no stored results yet, the date already on the search entity is
        // left unchanged.
        if (maxDate != null) {
            entity.setDate(maxDate);
        }

        Integer count = followCptResultMapper.countSearch(entity);
        PageDto pageDto = PageDto.format(entity, count);
        // An empty or null count returns the page information without querying any rows.
        if (count == null || count <= 0) {
            return ResultWithPagerDto.success(pageDto);
        }

        List<FollowCptResultView> views = followCptResultMapper.listSearch(entity);
        List<FollowCptResultDto> dtos = Lists.newArrayList();
        for (FollowCptResultView view : views) {
            dtos.add(this.convertViewToDto(view));
        }
        // 查询账户净值
        if (!CollectionUtils.isEmpty(views)) {
            List<Long> logins = Lists.newArrayList();
            for (FollowCptResultDto dto : dtos) {
                // Logins are parsed from the DTO string that convertViewToDto filled in; this has
                // to happen before rexLogin replaces the logins with masked values.
                logins.add(Long.parseLong(dto.getLogin()));
            }

            Map<Long, Float> equityMap = accountInfoService.mapAccountEquity(logins);
            for (FollowCptResultDto dto : dtos) {
                Float equity = equityMap.get(Long.parseLong(dto.getLogin()));
                // Accounts missing from the equity map are shown with an equity of 0.
                if (equity == null) {
                    equity = 0f;
                }
                dto.setEquity(FloatFormat.formatFloat(equity));
            }
            // 设置昨日名次对比
            if (views.get(0).getDate() != null && views.get(0).getCptId() != null) {
                Date date = DateUtil.addDate(views.get(0).getDate(), -1);
                Long cptId = views.get(0).getCptId();
                Map<Long, FollowCptResultTable> yesterdayMap = this.mapByCptIdAndDateAndLogins(cptId, date, logins);
                for (FollowCptResultDto dto : dtos) {
                    FollowCptResultTable followCptResultTable = yesterdayMap.get(Long.parseLong(dto.getLogin()));
                    // The codes mean: 0 when there is no previous row or the ranking is unchanged,
                    // 1 when yesterday's ranking number was larger, and 2 otherwise. For example,
                    // rank 5 yesterday and 3 today gives 1.
                    if (followCptResultTable == null || Objects.equals(followCptResultTable.getRanking(), dto.getRanking())) {
                        dto.setCompareYesterday(0);
                        continue;
                    }
                    if (followCptResultTable.getRanking() > dto.getRanking()) {
                        dto.setCompareYesterday(1);
                    } else {
                        dto.setCompareYesterday(2);
                    }
                }
            }
            // 是否需要登陆号脱敏
            if (entity.isRexLogin()) {
                // Masking runs last so that the equity and yesterday lookups above are keyed by
                // the real login numbers.
                this.rexLogin(dtos);
            }
        }
        return ResultWithPagerDto.success(pageDto, dtos);
    }

    /**
     * Properties are copied from the view first, and the formatted numeric fields then overwrite
     * them. Rates are multiplied by 100 before formatToPercent, so 0.125 is passed in as 12.5.
     * compareYesterday starts at 0 until searchList sets it.
     */
    private FollowCptResultDto convertViewToDto(FollowCptResultView view) throws ServiceException {
        FollowCptResultDto dto = new FollowCptResultDto();
        BeanUtils.copyProperties(view, dto);
        dto.setLogin(String.valueOf(view.getLogin()));
        dto.setVolume(FloatFormat.formatFloat(view.getVolume()));
        dto.setCumulativeEquityScore(FloatFormat.formatFloat(view.getCumulativeEquityScore()));
        dto.setPrincipalScore(FloatFormat.formatFloat(view.getPrincipalScore()));
        dto.setWithdrawalScore(FloatFormat.formatFloat(view.getWithdrawalScore()));
        dto.setMaxWithdrawalRate(FloatFormat.formatToPercent(view.getMaxWithdrawalRate() * 100));
        dto.setPrincipalRate(FloatFormat.formatToPercent(view.getPrincipalRate() * 100));
        dto.setTotalScore(FloatFormat.formatFloat(view.getTotalScore()));
        dto.setCompareYesterday(0);
        return dto;
    }

    private void rexLogin(List<FollowCptResultDto> dtos) throws ServiceException {
        for (FollowCptResultDto dto : dtos) {
            dto.setLogin(RexUtil.rexPhone(dto.getLogin()));
        }
    }

    /**
     * The result is keyed by login, so if the same login appears twice, the later row replaces the
     * earlier one.
     */
    private Map<Long, FollowCptResultTable> mapByCptIdAndDateAndLogins(Long cptId, Date date, List<Long> logins) throws ServiceException {
        List<FollowCptResultTable> tables = followCptResultMapper.getByCptIdAndDateAndLoginIn(cptId, date, logins);
        Map<Long, FollowCptResultTable> map = Maps.newHashMap();
        for (FollowCptResultTable table : tables) {
            map.put(table.getLogin(), table);
        }
        return map;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeByCptId(Long cptId) throws Exception {
        followCptResultMapper.removeByCptId(cptId);
    }

    /**
     * ListSplitUtil splits the rows into chunks, with one mapper insert per chunk. An error is
     * logged and rethrown, so the surrounding transaction rolls back all chunks.
     */
    @Transactional(rollbackFor = Exception.class)
    public void batchSave(List<FollowCptResultTable> tables) throws Exception {
        try {
            List<List<FollowCptResultTable>> lists = ListSplitUtil.split(tables);
            for (List<FollowCptResultTable> list : lists) {
                followCptResultMapper.batchSave(list);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw e;
        }
    }

    /**
     * Rows are sorted by total score from highest to lowest, with ties broken by higher volume,
     * and then ranked 1 to n by position. Rows equal on both still get distinct consecutive ranks.
     * For example, scores 80, 90 and 90 with volumes 5, 2 and 7 give 90/7 rank 1, 90/2 rank 2 and
     * 80/5 rank 3.
     */
    private void sortAndRank(List<FollowCptResultTable> tables) {
        Collections.sort(tables, (FollowCptResultTable t1, FollowCptResultTable t2) -> {
            int compare = t2.getTotalScore().compareTo(t1.getTotalScore());
            if (compare == 0) {
                return t2.getVolume().compareTo(t1.getVolume());
            } else {
                return compare;
            }
        });
        for (int i = 0; i < tables.size(); i++) {
            FollowCptResultTable table = tables.get(i);
            table.setRanking(i + 1);
        }
    }

    /**
     * The total is a weighted sum whose weights add up to 1. For example, equity 80, principal 60,
     * withdrawal 50 and profit 40 give 28 + 15 + 10 + 8 = 61.
     */
    private Float calcTotalScore(FollowCptResultTable table) throws Exception {
        return table.getCumulativeEquityScore() * 0.35f +
                table.getPrincipalScore() * 0.25f +
                table.getWithdrawalScore() * 0.2f +
                table.getCumulativeProfitScore() * 0.2f;
    }
}
