/*
 * Builds the paged order-record report for one follow login, together with a totals row. getList
 * resolves the login's platform, requires a follow record in the passed status, and clamps the
 * start date to that record's history time. It then runs the count, page and sum queries against
 * the same mutated entity, so every filter must be set on it before countList runs.
 * convertViewToDto turns each history row into a list DTO with a combined profit and a translated
 * command.
 */
package com.crm.follow.service.impl;

import com.crm.follow.dao.mapper.FollowDealMapper;
import com.crm.follow.dao.mapper.FollowOrderRecordMapper;
import com.crm.follow.dao.repository.CustomLoginRepository;
import com.crm.follow.service.FollowOrderRecordService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.follow.deal.trade.FollowDealOrderRecordListDto;
import com.crm.rely.backend.core.dto.follow.deal.trade.FollowDealOrderRecordSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.core.pojo.view.TradeHistoryView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.CmdUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;

import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class FollowOrderRecordServiceImpl implements FollowOrderRecordService {
    @Autowired
    private FollowOrderRecordMapper followOrderRecordMapper;
    @Autowired
    private CustomLoginRepository customLoginRepository;
    @Autowired
    private FollowDealMapper followDealMapper;

    @Override
    public BaseReportResultDto<List<FollowDealOrderRecordListDto>, FollowDealOrderRecordSumDto> getList(BaseIbReportListEntity entity) throws Exception {
        // The platform found here is written back onto the request entity, and the mapper queries
        // below filter by it.
        CustomLoginTable customLoginTable = customLoginRepository.getFirstByLogin(entity.getLogin());

        if (customLoginTable == null || StringUtils.isEmpty(customLoginTable.getPlatform())) {
            // 客户不存在则返回空结果
            return new BaseReportResultDto<>(BaseResultDto.SUCCESS, "");
        }
        entity.setPlatform(customLoginTable.getPlatform());

        // 查询账户拉取历史的情况（状态 2）
        FollowDealTable followDealTable = followDealMapper.getOneByLoginAndStatus(entity.getLogin(), Constants.PASSED_STATUS);
        if (followDealTable == null) {
            // 记录不存在则返回提示
            throw new ServiceException("info_not_found");
        }
        // Clamping only ever moves the start later. With startDate at 1000 ms and historyTime at
        // 5000 ms the query starts at 5000; a startDate of 9000 stays 9000; a null startDate
        // becomes 5000.
        if (followDealTable.getHistoryTime() != null) {
            // 如果起始时间为空或者起始时间小于记录时间，则起始时间为记录时间
            if (entity.getStartDate() == null || entity.getStartDate().getTime() < followDealTable.getHistoryTime().getTime()) {
                entity.setStartDate(followDealTable.getHistoryTime());
            }
        }

        Integer total = followOrderRecordMapper.countList(entity);
        // A null or zero count skips the page and sum queries and returns the same empty success
        // result as a missing login.
        if (total != null && total != 0) {
            PageDto pageDto = FormatPage.format(entity.getPage(), total);
            List<FollowDealOrderRecordListDto> dtoList = convertViewToDto(followOrderRecordMapper.getList(entity));
            TradeHistoryView tradeHistoryView = followOrderRecordMapper.sumList(entity);
            FollowDealOrderRecordSumDto sumDto = FollowDealOrderRecordSumDto.getInstance();
            BeanUtils.copyProperties(tradeHistoryView, sumDto);
            // The total is profit plus commission plus storage from the aggregate row, e.g. 100.5
            // + (-2) + (-0.5) = 98.0 before FloatFormat rounding.
            sumDto.setTotalProfit(FloatFormat.formatFloat(tradeHistoryView.getProfit() + tradeHistoryView.getCommission() + tradeHistoryView.getStorage()));
            return new BaseReportResultDto<>(dtoList, sumDto, pageDto);
        } else {
            // 数据不存在返回空结果
            return new BaseReportResultDto<>(BaseResultDto.SUCCESS, "");
        }
    }

    /**
     * Maps rows one to one in input order; an empty input gives an empty list.
     */
    private List<FollowDealOrderRecordListDto> convertViewToDto(List<TradeHistoryView> views) {
        List<FollowDealOrderRecordListDto> dtoList = Lists.newArrayList();
        for (TradeHistoryView tradeHistoryView : views) {
            FollowDealOrderRecordListDto dto = FollowDealOrderRecordListDto.getInstance();
            BeanUtils.copyProperties(tradeHistoryView, dto);
            // This reads from the DTO after the bean copy, so it relies on copyProperties having
            // filled profit, commission and storage under matching property names.
            dto.setTotalProfit(FloatFormat.formatFloat(dto.getProfit() + dto.getCommission() + dto.getStorage()));
            // Replaces any cmd value copied from the view with CmdUtil.translateCmd's result for
            // the view's raw cmd.
            dto.setCmd(CmdUtil.translateCmd(tradeHistoryView.getCmd()));
            dtoList.add(dto);
        }
        return dtoList;
    }
}
