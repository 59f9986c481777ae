/*
 * Looks up apply and list records by login, and lists string values from either source. The apply
 * queries also filter by type and status.
 */
package com.crm.follow.dao.mapper;

import com.crm.rely.backend.core.pojo.table.MamListTable;
import com.crm.rely.backend.core.pojo.table.MamSubsApplyTable;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface MamSubMapper {
    MamSubsApplyTable findApplyByLogin(@Param("type") Integer type,@Param("status") Integer status,@Param("login") Long login);

    /**
     * findListByLogin and findMamByLogin both take a login and return a MamListTable.
     */
    MamListTable findListByLogin(@Param("login") Long login);

    List<String> findAllSubsFromApply(@Param("type") Integer type,@Param("status") Integer status);

    List<String> findAllSubsFromList();

    MamListTable findMamByLogin(@Param("login") Long login);
}
