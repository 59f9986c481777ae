/*
 * Declares one report query. It takes a BaseIbReportListEntity, returns order-record rows together
 * with a sum DTO, and declares the broad Exception.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.follow.deal.trade.FollowDealOrderRecordListDto;
import com.crm.rely.backend.core.dto.follow.deal.trade.FollowDealOrderRecordSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;

import java.util.List;

public interface FollowOrderRecordService {

    BaseReportResultDto<List<FollowDealOrderRecordListDto>, FollowDealOrderRecordSumDto> getList(BaseIbReportListEntity baseReportListEntity) throws Exception;
}
