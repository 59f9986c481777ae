/*
 * Reads system config rows by code: one row for a single code, or every row whose code is in a
 * list.
 */
package com.crm.follow.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface SysConfigRepository extends BaseRepository<SysConfigTable> {

    SysConfigTable getByCode(String code);

    List<SysConfigTable> getByCodeIn(List<String> codes);
}
