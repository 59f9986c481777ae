package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.accountpro.FollowAffectedDto;
import com.crm.rely.backend.core.dto.follow.accountpro.imports.FollowImportDto;
import com.crm.rely.backend.core.entity.follow.accountpro.imports.FollowImportAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.imports.FollowImportFollowSearchPageEntity;

/**
 * Import records keyed by Integer id. Add and delete both report through FollowAffectedDto, and no
 * checked exceptions are declared.
 */
public interface FollowImportService {

    BaseResultWithPagerDto<FollowImportDto> getFollowImportList(FollowImportFollowSearchPageEntity entity);

    FollowAffectedDto add(FollowImportAddEntity entity);

    FollowImportDto getFollowImport(Integer id);

    FollowAffectedDto deleteById(Integer id);

}
