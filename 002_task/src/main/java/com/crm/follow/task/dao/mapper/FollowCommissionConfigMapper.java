/*
 * MyBatis mapper with one unfiltered, unpaged query, so every call loads the whole
 * follow_commission_config table.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.FollowCommissionConfigTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface FollowCommissionConfigMapper {
    @Select("select * from follow_commission_config")
    List<FollowCommissionConfigTable> findAll();
}
