/*
 * Batch saves period commission rows and serves a commission report. The report has three parts: a
 * total count, the matching rows and a summary row, all filtered by the same report entity.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.entity.follow.report.FollowCommissionReportEntity;
import com.crm.rely.backend.core.pojo.table.FollowPeriodCommissionTable;
import com.crm.rely.backend.core.pojo.view.FollowPeriodCommissionReportView;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface FollowPeriodCommissionMapper {
    void batchSave(List<FollowPeriodCommissionTable> commissions);

    /**
     * Returns a single Integer, while FollowReportMapper's count returns a list.
     */
    Integer countCommissionReport(FollowCommissionReportEntity entity);

    List<FollowPeriodCommissionReportView> listCommissionReport(FollowCommissionReportEntity entity);

    FollowPeriodCommissionReportView sumCommissionReport(FollowCommissionReportEntity entity);
}
