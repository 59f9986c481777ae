/*
 * Declares import records: a paged list, add and delete methods that report through
 * FollowAffectedDto, and a lookup by Integer id. No method declares a checked exception.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.accountpro.FollowAffectedDto;
import com.crm.rely.backend.core.dto.follow.accountpro.imports.FollowImportDto;
import com.crm.rely.backend.core.entity.follow.accountpro.imports.FollowImportAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.imports.FollowImportFollowSearchPageEntity;

public interface FollowImportService {

    BaseResultWithPagerDto<FollowImportDto> getFollowImportList(FollowImportFollowSearchPageEntity entity);

    FollowAffectedDto add(FollowImportAddEntity entity);

    FollowImportDto getFollowImport(Integer id);

    /**
     * Deletes by Integer id, the same id type that getFollowImport takes.
     */
    FollowAffectedDto deleteById(Integer id);

}
