/*
 * Gives the three parts of a trade-history report for one filter: the rows, a single summed row
 * and the row count.
 */
package com.crm.follow.dao.mapper;

import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.TradeHistoryView;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface FollowOrderRecordMapper {

    List<TradeHistoryView> getList(BaseIbReportListEntity entity);

    TradeHistoryView sumList(BaseIbReportListEntity entity);

    Integer countList(BaseIbReportListEntity entity);
}
