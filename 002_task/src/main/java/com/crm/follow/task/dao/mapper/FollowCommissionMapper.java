/*
 * MyBatis mapper that batch-saves commission rows and reads back those in a date range. The
 * startDate and endDate arguments are exposed to the statement by those names.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.FollowCommissionTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface FollowCommissionMapper {
    void batchSave(List<FollowCommissionTable> tables);

    List<FollowCommissionTable> findAllBetween(@Param("startDate") Date startDate, @Param("endDate") Date endDate);
}
