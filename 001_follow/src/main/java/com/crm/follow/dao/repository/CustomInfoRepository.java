/*
 * Gives the follow service access to customer info rows, reading one row by its id.
 */
package com.crm.follow.dao.repository;

import com.crm.rely.backend.core.pojo.table.CustomInfoTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface CustomInfoRepository extends BaseRepository<CustomInfoTable> {

    CustomInfoTable getFirstById(Long id);
}
