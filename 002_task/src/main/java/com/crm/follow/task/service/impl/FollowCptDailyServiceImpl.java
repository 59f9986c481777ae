/*
 * Keeps daily rows for the logins signed up under a cptId; each row holds a login's starting
 * capital and current equity for a date. createDailyStartInfo seeds the day's rows from VALID
 * sign-ups and an equity map supplied by the caller, skipping logins that already have a row for
 * that date and cptId. batchSave inserts rows in chunks. The other methods are reads, among them a
 * paged search that copies view fields into DTOs.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowCptDailyMapper;
import com.crm.follow.task.service.FollowCptDailyService;
import com.crm.follow.task.service.FollowCptSignService;
import com.crm.follow.task.util.ListSplitUtil;
import com.crm.rely.backend.core.constant.FollowCptSignStatusEnum;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptDailyDto;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptRankSearchEntity;
import com.crm.rely.backend.core.pojo.table.FollowCptDailyTable;
import com.crm.rely.backend.core.pojo.table.FollowCptSignTable;
import com.crm.rely.backend.core.pojo.view.FollowCptDailyView;
import com.crm.rely.backend.core.pojo.view.FollowCptSignEquityView;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 优质跟单人日报
 */
@Service
public class FollowCptDailyServiceImpl implements FollowCptDailyService {
    @Autowired
    private FollowCptDailyMapper followCptDailyMapper;
    @Autowired
    private FollowCptSignService followCptSignService;

    @Override
    public List<FollowCptDailyTable> findByDateAndCptId(Date date, Long cptId) throws Exception {
        List<FollowCptDailyTable> tables = followCptDailyMapper.findByDateAndCptId(date, cptId);
        // A null result from the mapper becomes an empty list.
        return CollectionUtils.isEmpty(tables) ? Lists.newArrayList() : tables;
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void createDailyStartInfo(Date date, Long cptId, Map<Long, FollowCptSignEquityView> accountMap) throws Exception {
        // Every sign-up with the VALID status is a candidate for a new row.
        List<FollowCptSignTable> tables = followCptSignService.findAllByStatus(FollowCptSignStatusEnum.VALID.getCode());
        // These logins already have a row for this date and cptId, so calling again for the same
        // day adds no second row for them.
        List<Long> logins = followCptDailyMapper.findLoginByDateAndCptId(date, cptId);
        // All rows created in this call share one add time.
        Date now = new Date();
        List<FollowCptDailyTable> dailies = Lists.newArrayList();
        tables.forEach(table -> {
            FollowCptSignEquityView equityView = accountMap.get(table.getLogin());

            // A sign-up with no entry in accountMap gets no row.
            if (!logins.contains(table.getLogin()) && equityView != null) {
                FollowCptDailyTable daily = FollowCptDailyTable.getInstance();
                daily.setAddTime(now);
                daily.setCustomId(table.getCustomId());
                daily.setCId(table.getCId());
                daily.setLogin(table.getLogin());
                daily.setCptId(cptId);
                daily.setDate(date);
                // Starting capital and current equity both start at the current equity, and the
                // start and end dates both equal the date, so a new row shows no change yet.
                daily.setStartingCapital(equityView.getEquity());
                daily.setCurrentEquity(equityView.getEquity());
                daily.setStartDate(date);
                daily.setEndDate(date);
                dailies.add(daily);
            }
        });
        // The insert runs only when at least one row is new, and unlike batchSave the rows are not
        // split into chunks.
        if (!CollectionUtils.isEmpty(dailies)) {
            followCptDailyMapper.batchSave(dailies);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void batchSave(List<FollowCptDailyTable> tables) throws Exception {
        if (CollectionUtils.isEmpty(tables)) {
            return;
        }
        // ListSplitUtil splits the list into chunks, and each chunk is inserted in turn inside
        // this one transaction.
        List<List<FollowCptDailyTable>> lists = ListSplitUtil.split(tables);
        for (List<FollowCptDailyTable> list : lists) {
            followCptDailyMapper.batchSave(list);
        }
    }

    @Override
    public List<FollowCptDailyTable> findByCptId(Long cptId) throws Exception {
        return followCptDailyMapper.findAllByCptId(cptId);
    }

    @Override
    public List<FollowCptDailyTable> sumByCptId(Long cptId) throws Exception {
        return followCptDailyMapper.sumByCptIdGroupByLoginAndCustomIdAndCId(cptId);
    }

    @Override
    public BaseResultWithPagerDto<List<FollowCptDailyDto>> searchList(FollowCptRankSearchEntity entity) throws Exception {
        // The count comes first. PageDto.format builds the pager from the request and the total.
        Integer count = followCptDailyMapper.countSearch(entity);
        PageDto pageDto = PageDto.format(entity, count);
        // When the count is null or zero, the list query is skipped and success is returned with
        // only the pager.
        if (count != null && count > 0) {
            List<FollowCptDailyView> views = followCptDailyMapper.listSearch(entity);
            List<FollowCptDailyDto> dtos = Lists.newArrayList();
            for (FollowCptDailyView view : views) {
                FollowCptDailyDto dto = new FollowCptDailyDto();
                // Spring copies the properties whose names and types match; the other DTO fields
                // keep their defaults.
                BeanUtils.copyProperties(view, dto);
                dtos.add(dto);
            }
            return ResultWithPagerDto.success(pageDto, dtos);
        }

        return ResultWithPagerDto.success(pageDto);
    }

    @Override
    public List<FollowCptDailyTable> getByCptIdAndDate(Long cptId, Date date) throws Exception {
        return followCptDailyMapper.findAllByCptIdAndDate(cptId, date);
    }
}
