/*
 * Reads customer login rows by trading login; CustomLoginServiceImpl treats a null result as not
 * found.
 */
package com.crm.follow.dao.repository;

import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface CustomLoginRepository extends BaseRepository<CustomLoginTable> {

    CustomLoginTable getFirstByLogin(Long login);
}
