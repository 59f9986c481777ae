/*
 * Repository for CustomLoginTable rows that adds a single-row lookup by login number to what
 * BaseRepository supplies.
 */
package com.crm.follow.task.dao.repository;

import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface CustomLoginRepository extends BaseRepository<CustomLoginTable> {

    CustomLoginTable getFirstByLogin(Long login);

}
