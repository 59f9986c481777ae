/*
 * Runs a commission report for one filter entity: count values, the rows and a summary row.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.entity.follow.report.FollowCommissionReportEntity;
import com.crm.rely.backend.core.pojo.view.FollowCommissionReportView;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface FollowReportMapper {
    /**
     * The count comes back as a List<Integer>, with one element for each row the count statement
     * returns.
     */
    List<Integer> countCommissionReport(FollowCommissionReportEntity entity);

    List<FollowCommissionReportView> listCommissionReport(FollowCommissionReportEntity entity);

    FollowCommissionReportView sumCommissionReport(FollowCommissionReportEntity entity);
}
