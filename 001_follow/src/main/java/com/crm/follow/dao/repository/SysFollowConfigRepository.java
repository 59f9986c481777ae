/*
 * Reads one follow-specific system config row by its code; unlike SysConfigRepository it has no
 * list look-up.
 */
package com.crm.follow.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysFollowConfigTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface SysFollowConfigRepository extends BaseRepository<SysFollowConfigTable> {

    SysFollowConfigTable getByCode(String code);
}
