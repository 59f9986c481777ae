/*
 * Data access for user rows: a batch balance write, the list of all agent ids, and stamp values
 * looked up by a list of ib numbers.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.UserInfoTable;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface UserInfoMapper {

    void batchUpdateBalance(List<UserInfoTable> userInfoTables);

    List<Long> findAllAgentId();

    List<String> getStampByIbNos(@Param("ibNos") List<String> ibNos);
}
