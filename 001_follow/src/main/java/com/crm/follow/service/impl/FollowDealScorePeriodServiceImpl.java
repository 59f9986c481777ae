/*
 * Serves score period data for follow deals: the selectable period types with their weekly and
 * monthly periods, the default period read through a Redis cache, single periods by id, and a
 * paged ranking search. Period rows come from the mapper and are turned into DTOs here. The
 * default period is loaded from the database only when the cache key holds nothing, and the result
 * is then saved back under that key.
 */
package com.crm.follow.service.impl;

import com.crm.follow.dao.mapper.FollowDealScorePeriodMapper;
import com.crm.follow.service.FollowDealScorePeriodService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowDealScoreDailyDto;
import com.crm.rely.backend.core.dto.follow.score.FollowDealScorePeriodSerialDto;
import com.crm.rely.backend.core.dto.follow.score.FollowDealScorePeriodTypesDto;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealSearchListEntity;
import com.crm.rely.backend.core.enums.FollowDealScorePeriodTypeEnum;
import com.crm.rely.backend.core.pojo.table.FollowDealScoreDailyTable;
import com.crm.rely.backend.core.pojo.table.FollowDealScorePeriodTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.FormatPage;

import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class FollowDealScorePeriodServiceImpl implements FollowDealScorePeriodService {

    private static final Logger log = LoggerFactory.getLogger(FollowDealScorePeriodServiceImpl.class);

    /**
     * 每周时间段缓存键
     */
    private final String FOLLOW_DEAL_WEEK_PERIOD_CACHE = "FOLLOW_DEAL_WEEK_PERIOD_CACHE";

    /**
     * 每月时间段缓存键
     */
    private final String FOLLOW_DEAL_MONTH_PERIOD_CACHE = "FOLLOW_DEAL_MONTH_PERIOD_CACHE";

    /**
     * 每月每周时间段查询条数
     */
    private final Integer FOLLOW_DEAL_SCORE_PERIOD_RECORD_LIMIT = 10;

    /**
     * 时间缓存键
     */
    private final String FOLLOW_DEAL_SCORE_DEFAULT_PERIOD_CACHE = "FOLLOW_DEAL_SCORE_DEFAULT_PERIOD_CACHE";

    @Autowired
    private FollowDealScorePeriodMapper followDealScorePeriodMapper;

    @Autowired
    private RedisService redisService;

    /**
     * Builds three entries in a fixed order: all, weekly and monthly. The all entry gets no period
     * list, while weekly and monthly each get the periods the mapper returns for their type,
     * capped at the record limit of 10.
     */
    @Override
    public List<FollowDealScorePeriodTypesDto> getPeriodDto() throws ServiceException {
        try {
            List<FollowDealScorePeriodTypesDto> periodTypesDtos = Lists.newArrayList();

            FollowDealScorePeriodTypesDto allPeriodTypesDto = FollowDealScorePeriodTypesDto.getInstance();
            periodTypesDtos.add(allPeriodTypesDto);
            allPeriodTypesDto.setType(FollowDealScorePeriodTypeEnum.ALL.getCode());
            allPeriodTypesDto.setTypeName(FollowDealScorePeriodTypeEnum.ALL.getDesc());

            FollowDealScorePeriodTypesDto weeklyPeriodTypesDto = FollowDealScorePeriodTypesDto.getInstance();
            periodTypesDtos.add(weeklyPeriodTypesDto);
            weeklyPeriodTypesDto.setType(FollowDealScorePeriodTypeEnum.WEEKLY.getCode());
            weeklyPeriodTypesDto.setTypeName(FollowDealScorePeriodTypeEnum.WEEKLY.getDesc());
            // Relies on getInstance giving a non-null periods list, since addAll is called on it
            // directly.
            weeklyPeriodTypesDto.getPeriods().addAll(getPeriodSerialDtos(FollowDealScorePeriodTypeEnum.WEEKLY.getCode()));

            FollowDealScorePeriodTypesDto monthlyPeriodTypesDto = FollowDealScorePeriodTypesDto.getInstance();
            periodTypesDtos.add(monthlyPeriodTypesDto);
            monthlyPeriodTypesDto.setType(FollowDealScorePeriodTypeEnum.MONTHLY.getCode());
            monthlyPeriodTypesDto.setTypeName(FollowDealScorePeriodTypeEnum.MONTHLY.getDesc());
            monthlyPeriodTypesDto.getPeriods().addAll(getPeriodSerialDtos(FollowDealScorePeriodTypeEnum.MONTHLY.getCode()));
            return periodTypesDtos;
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * synchronized makes concurrent calls on this bean wait for one another, so within one
     * instance a cache miss is filled by one caller at a time rather than by several parallel
     * queries.
     */
    @Override
    public synchronized FollowDealScorePeriodTable getDefaultPeriodData() throws ServiceException {
        FollowDealScorePeriodTable periodTable = redisService.getEntity(FOLLOW_DEAL_SCORE_DEFAULT_PERIOD_CACHE, FollowDealScorePeriodTable.class);
        if (periodTable == null) {
            // The default period is the first row of type ALL in the order the mapper returns it.
            periodTable = followDealScorePeriodMapper.findFirstByPeriodType(FollowDealScorePeriodTypeEnum.ALL.getCode());
            redisService.save(FOLLOW_DEAL_SCORE_DEFAULT_PERIOD_CACHE, periodTable);
            return periodTable;
        }
        return periodTable;
    }

    @Override
    public FollowDealScorePeriodTable getDataById(Long id) throws ServiceException {
        return followDealScorePeriodMapper.findById(id);
    }

    @Override
    public BaseResultWithPagerDto<List<FollowDealScoreDailyDto>> searchPeriodRanking(FollowDealSearchListEntity searchListEntity) throws Exception {
        try {
            // Counting first lets an empty search return early without running the list query.
            Integer count = followDealScorePeriodMapper.countSearch(searchListEntity);
            if (count == null || count == 0) {
                // With no matches, the result is built from only a success code and an empty
                // message, without the list or the page data.
                return new BaseResultWithPagerDto<>(BaseResultDto.SUCCESS, "");
            }
            List<FollowDealScoreDailyTable> followDealScoreDailyTables = followDealScorePeriodMapper.listSearch(searchListEntity);

            List<FollowDealScoreDailyDto> followDealScoreDailyDtos = Lists.newArrayList();

            for (FollowDealScoreDailyTable followDealScoreDailyTable : followDealScoreDailyTables) {
                FollowDealScoreDailyDto dailyDto = FollowDealScoreDailyDto.getInstance();
                // Properties are copied by matching name, so DTO fields that have no same-named
                // table field stay at their initial values.
                BeanUtils.copyProperties(followDealScoreDailyTable, dailyDto);
                followDealScoreDailyDtos.add(dailyDto);
            }

            // Page data comes from the requested page and the total count, not from the size of
            // the returned list.
            PageDto pageDto = FormatPage.format(searchListEntity.getPage(), count);

            return BaseResultWithPagerDto.success(followDealScoreDailyDtos, pageDto);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 构建周或月的时间段属性
     * @return
     * @throws ServiceException
     */
    private List<FollowDealScorePeriodSerialDto> getPeriodSerialDtos(Integer periodType) throws ServiceException {
        List<FollowDealScorePeriodTable> followDealScorePeriodTables = followDealScorePeriodMapper.findByPeriodTypeLimit(periodType, FOLLOW_DEAL_SCORE_PERIOD_RECORD_LIMIT);
        return convertTableToSerialDtos(followDealScorePeriodTables, periodType);
    }

    private List<FollowDealScorePeriodSerialDto> convertTableToSerialDtos(List<FollowDealScorePeriodTable> periodTables, Integer type) {
        if (CollectionUtils.isEmpty(periodTables)) {
            return Lists.newArrayList();
        }
        List<FollowDealScorePeriodSerialDto> dtos = Lists.newArrayList();
        // A new formatter is made on each call, so SimpleDateFormat, which is not thread-safe, is
        // never shared between threads.
        SimpleDateFormat sdf;
        // Only weekly and monthly types are formatted; any other type, ALL included, gives an
        // empty list even when rows exist.
        if (FollowDealScorePeriodTypeEnum.WEEKLY.getCode().equals(type)) {
            // 周所属年份需用 YYYY，避免跨年周显示为上一年
            sdf = new SimpleDateFormat("YYYY-w");
        } else if (FollowDealScorePeriodTypeEnum.MONTHLY.getCode().equals(type)){
            // Month labels use the calendar year and a two-digit month, e.g. a period starting in
            // March is labelled with its year followed by -03.
            sdf = new SimpleDateFormat("yyyy-MM");
        } else {
            return Lists.newArrayList();
        }
        for (FollowDealScorePeriodTable periodTable : periodTables) {
            FollowDealScorePeriodSerialDto serialDto = new FollowDealScorePeriodSerialDto();
            dtos.add(serialDto);
            serialDto.setPeriodId(periodTable.getId());
            serialDto.setPeriodSerial(periodTable.getPeriodSerial());
            serialDto.setStartTime(periodTable.getStartTime());
            serialDto.setEndTime(periodTable.getEndTime());
            // The label is taken from the start time only, so a period spanning two weeks or
            // months is named after the one where it begins.
            serialDto.setPeriodDate(sdf.format(periodTable.getStartTime()));
        }
        return dtos;
    }
}
