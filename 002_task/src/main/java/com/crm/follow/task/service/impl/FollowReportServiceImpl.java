/*
 * Builds the commission report pages, totals and exports from two mappers, one for commission rows
 * and one for period commission rows. Paged methods count first and return an empty success result
 * when nothing matches. Otherwise they build page info from the count, convert the rows and
 * convert a total row. Export methods return only the converted rows. Conversion copies matching
 * properties from the view to the DTO, then overwrites the numeric fields with formatted values
 * and treats nulls as zero.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowPeriodCommissionMapper;
import com.crm.follow.task.dao.mapper.FollowReportMapper;
import com.crm.follow.task.service.FollowReportService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.follow.report.FollowCommissionReportDto;
import com.crm.rely.backend.core.dto.follow.report.FollowPeriodCommissionReportDto;
import com.crm.rely.backend.core.entity.follow.report.FollowCommissionReportEntity;
import com.crm.rely.backend.core.pojo.view.FollowCommissionReportView;
import com.crm.rely.backend.core.pojo.view.FollowPeriodCommissionReportView;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;

import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * @Describe 分佣报表
 */
@Service
public class FollowReportServiceImpl implements FollowReportService {

    @Autowired
    private FollowReportMapper followReportMapper;

    @Autowired
    private FollowPeriodCommissionMapper followPeriodCommissionMapper;

    @Override
    public BaseReportResultDto<List<FollowCommissionReportDto>, FollowCommissionReportDto> getCommissionReport(FollowCommissionReportEntity entity) throws Exception {
        // The count is the number of rows this query returns, not the sum of their values.
        // Example: three rows [5, 2, 9] give count 3.
        List<Integer> counts = followReportMapper.countCommissionReport(entity);
        int count = CollectionUtils.isEmpty(counts) ? 0 : counts.size();
        if (count == 0) {
            // Returns the success code with an empty message and no rows, page info or totals.
            return new BaseReportResultDto<>(BaseResultDto.SUCCESS, "");
        }
        // Page info comes from the requested page and the count. The list query receives the same
        // entity, so any paging of the rows is decided in the mapper.
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        List<FollowCommissionReportDto> dtos = getCommissionList(entity);
        FollowCommissionReportView sumView = followReportMapper.sumCommissionReport(entity);
        // The total row goes through the same converter, so totals are formatted the same way as
        // the rows.
        FollowCommissionReportDto sumDto = convertViewToDto(sumView);
        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<FollowCommissionReportDto>> getCommissionReportExport(FollowCommissionReportEntity entity) throws Exception {
        // There is no count or total here, and no empty check, so a search with no matches gives a
        // success result holding an empty list.
        List<FollowCommissionReportDto> list = getCommissionList(entity);
        return BaseResultDto.success(list);
    }

    @Override
    public BaseReportResultDto<List<FollowPeriodCommissionReportDto>, FollowPeriodCommissionReportDto> getPeriodCommissionReport(FollowCommissionReportEntity entity) throws Exception {
        // This mapper returns a single number, and a null result is treated like zero.
        Integer count = followPeriodCommissionMapper.countCommissionReport(entity);
        if (count == null || count == 0) {
            return new BaseReportResultDto<>(BaseResultDto.SUCCESS, "");
        }
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        List<FollowPeriodCommissionReportDto> dtos = getPeriodCommissionList(entity);
        // The overload is chosen by the view type, so period rows use the period converter.
        FollowPeriodCommissionReportDto sumDto = convertViewToDto(followPeriodCommissionMapper.sumCommissionReport(entity));
        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<FollowPeriodCommissionReportDto>> getPeriodCommissionReportExport(FollowCommissionReportEntity entity) throws Exception {
        return BaseResultDto.success(getPeriodCommissionList(entity));
    }

    private List<FollowCommissionReportDto> getCommissionList(FollowCommissionReportEntity entity) {
        List<FollowCommissionReportView> views = followReportMapper.listCommissionReport(entity);
        List<FollowCommissionReportDto> dtos = Lists.newArrayList();
        for (FollowCommissionReportView view : views) {
            dtos.add(convertViewToDto(view));
        }
        return dtos;
    }

    private List<FollowPeriodCommissionReportDto> getPeriodCommissionList(FollowCommissionReportEntity entity) {
        List<FollowPeriodCommissionReportDto> dtos = Lists.newArrayList();
        List<FollowPeriodCommissionReportView> views = followPeriodCommissionMapper.listCommissionReport(entity);
        for (FollowPeriodCommissionReportView view : views) {
            dtos.add(convertViewToDto(view));
        }
        return dtos;
    }

    private FollowCommissionReportDto convertViewToDto(FollowCommissionReportView view) {
        try {
            FollowCommissionReportDto dto = new FollowCommissionReportDto();
            BeanUtils.copyProperties(view, dto);
            // Each null number is read as 0 before formatting, so these DTO fields always get a
            // formatted value.
            dto.setAgentCommission(FloatFormat.formatFloat(view.getAgentCommission() == null ? 0F : view.getAgentCommission()));
            dto.setCommission(FloatFormat.formatFloat(view.getCommission() == null ? 0F : view.getCommission()));
            // A stored 0.25 becomes 25 before percent formatting.
            dto.setAgentRatio(FloatFormat.formatToPercent(view.getAgentRatio() == null ? 0F : view.getAgentRatio() * 100));
            dto.setDealCommission(FloatFormat.formatFloat(view.getDealCommission() == null ? 0F : view.getDealCommission()));
            // The distribution ratio is passed as stored, without the multiplication by 100
            // applied to the agent ratio.
            dto.setDistributionRatio(FloatFormat.formatToPercent(view.getDistributionRatio() == null ? 0F : view.getDistributionRatio()));
            
            // 转换跟单利润字段
            dto.setFollowProfit(FloatFormat.formatFloat(view.getFollowProfit() == null ? 0F : view.getFollowProfit()));
            
            return dto;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here returns null. getCommissionList adds that null to its list
            // unchanged, and the total row can become null the same way.
            return null;
        }
    }

    private FollowPeriodCommissionReportDto convertViewToDto(FollowPeriodCommissionReportView view) {
        try {
            FollowPeriodCommissionReportDto dto = new FollowPeriodCommissionReportDto();
            BeanUtils.copyProperties(view, dto);
            // In the period converter the agent ratio is passed unscaled, while the deal ratio
            // below is multiplied by 100. For example, 0.3 becomes 30 before percent formatting.
            dto.setAgentRatio(FloatFormat.formatToPercent(view.getAgentRatio() == null ? 0F : view.getAgentRatio()));
            dto.setAgentCommission(FloatFormat.formatFloat(view.getAgentCommission() == null ? 0F : view.getAgentCommission()));
            dto.setDealRatio(FloatFormat.formatToPercent(view.getDealRatio() == null ? 0F : view.getDealRatio() * 100));
            dto.setDealCommission(FloatFormat.formatFloat(view.getDealCommission() == null ? 0F : view.getDealCommission()));
            return dto;
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other overload, this one rethrows, so one bad row aborts the whole period
            // report or export.
            throw e;
        }
    }

}
