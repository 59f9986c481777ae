package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.follow.deal.trade.FollowDealOrderRecordListDto;
import com.crm.rely.backend.core.dto.follow.deal.trade.FollowDealOrderRecordSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;

import java.util.List;

public interface FollowOrderRecordService {

    /**
     * This returns the row list alongside a separate sum DTO and declares the broad checked
     * Exception.
     */
    BaseReportResultDto<List<FollowDealOrderRecordListDto>, FollowDealOrderRecordSumDto> getList(BaseIbReportListEntity baseReportListEntity) throws Exception;
}
