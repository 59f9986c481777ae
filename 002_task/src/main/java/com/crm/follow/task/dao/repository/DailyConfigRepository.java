/*
 * Repository for DailyConfigTable rows, with one extra lookup that returns a single row for a
 * given key.
 */
package com.crm.follow.task.dao.repository;

import com.crm.rely.backend.core.pojo.table.DailyConfigTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface DailyConfigRepository extends BaseRepository<DailyConfigTable> {

    DailyConfigTable getFirstByKey(String key);

}
