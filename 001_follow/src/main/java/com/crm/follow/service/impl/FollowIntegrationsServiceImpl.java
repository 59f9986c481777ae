/*
 * Implements FollowIntegrationsService for listing, creating, reading, updating, deleting,
 * changing status, publishing and listing export accounts. Every value-returning method returns
 * null without reading its argument, and the two publish methods return without acting.
 */
package com.crm.follow.service.impl;

import com.crm.follow.service.FollowIntegrationsService;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.accountpro.FollowAffectedDto;
import com.crm.rely.backend.core.dto.follow.accountpro.integration.FollowIntegrationExportAccountDto;
import com.crm.rely.backend.core.dto.follow.accountpro.integration.FollowIntegrationsDto;
import com.crm.rely.backend.core.entity.follow.accountpro.FollowRulesStatusEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.integration.FollowIntegrPublishAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.integration.FollowIntegrSinglePublishAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.integration.FollowIntegrationsAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.integration.FollowIntegrationsFollowSearchPageEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.integration.FollowIntegrationsUpdateEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FollowIntegrationsServiceImpl implements FollowIntegrationsService {
    private static final Logger log = LoggerFactory.getLogger(FollowIntegrationsServiceImpl.class);

    @Override
    public BaseResultWithPagerDto<FollowIntegrationsDto> getFollowIntegrationsList(FollowIntegrationsFollowSearchPageEntity entity) {
        // Null, not an empty pager, is returned for any search entity, so callers must check
        // before reading paging data.
        return null;
    }

    @Override
    public FollowAffectedDto add(FollowIntegrationsAddEntity entity) {
        // add, update, deleteById and saveFollowIntegrationsStatus all return a null
        // FollowAffectedDto, so callers get no affected count from any of them.
        return null;
    }

    @Override
    public FollowIntegrationsDto getFollowIntegrations(Integer id) {
        return null;
    }

    @Override
    public FollowAffectedDto update(FollowIntegrationsUpdateEntity entity) {
        return null;
    }

    @Override
    public FollowAffectedDto deleteById(Integer id) {
        return null;
    }

    @Override
    public FollowAffectedDto saveFollowIntegrationsStatus(FollowRulesStatusEntity entity) {
        return null;
    }

    @Override
    public void batchAddPublish(FollowIntegrPublishAddEntity entity) {
    }

    @Override
    public void singleAddPublish(FollowIntegrSinglePublishAddEntity entity) {
    }

    @Override
    public BaseResultWithPagerDto<FollowIntegrationExportAccountDto> getFollowExportAccounts(String exportAccountSearch) {
        // The search string is not read, and the result is null.
        return null;
    }
}
