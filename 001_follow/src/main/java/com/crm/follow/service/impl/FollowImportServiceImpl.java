/*
 * Implements FollowImportService with four methods, covering the import list, add, single lookup
 * and delete, each of which returns null without reading its argument.
 */
package com.crm.follow.service.impl;

import com.crm.follow.service.FollowImportService;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.accountpro.FollowAffectedDto;
import com.crm.rely.backend.core.dto.follow.accountpro.imports.FollowImportDto;
import com.crm.rely.backend.core.entity.follow.accountpro.imports.FollowImportAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.imports.FollowImportFollowSearchPageEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FollowImportServiceImpl implements FollowImportService {
    private static final Logger log = LoggerFactory.getLogger(FollowImportServiceImpl.class);

    @Override
    public BaseResultWithPagerDto<FollowImportDto> getFollowImportList(FollowImportFollowSearchPageEntity entity) {
        // Every caller must handle a null result here, as with the affected-count DTOs from add
        // and deleteById.
        return null;
    }

    @Override
    public FollowAffectedDto add(FollowImportAddEntity entity) {
        return null;
    }

    @Override
    public FollowImportDto getFollowImport(Integer id) {
        return null;
    }

    @Override
    public FollowAffectedDto deleteById(Integer id) {
        return null;
    }
}
