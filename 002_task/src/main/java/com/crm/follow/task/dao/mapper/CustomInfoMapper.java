/*
 * MyBatis mapper with two annotated queries on custom_info, each keyed by the row's primary key
 * id.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.CustomInfoTable;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface CustomInfoMapper {
    /**
     * Joins custom_info to user_info through agent_id, so the stamp returned is the agent's, not
     * the customer's. The result is null when no row matches.
     */
    @Select("select ui.stamp from custom_info ci inner join user_info ui on ci.agent_id = ui.id where ci.id=#{id}")
    String getAgentStampById(@Param("id") Long id);

    @Select("select * from custom_info where id=#{id}")
    CustomInfoTable getById(@Param("id") Long id);
}
