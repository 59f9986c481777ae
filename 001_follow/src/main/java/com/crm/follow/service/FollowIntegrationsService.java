/*
 * Declares integration management: paged listing, add, lookup, update, delete and status save,
 * publishing in batch or singly, and an export-account listing keyed by a login String. No method
 * declares a checked exception.
 */
package com.crm.follow.service;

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

public interface FollowIntegrationsService {

    BaseResultWithPagerDto<FollowIntegrationsDto> getFollowIntegrationsList(FollowIntegrationsFollowSearchPageEntity entity);

    FollowAffectedDto add(FollowIntegrationsAddEntity entity);

    FollowIntegrationsDto getFollowIntegrations(Integer id);

    FollowAffectedDto update(FollowIntegrationsUpdateEntity entity);

    FollowAffectedDto deleteById(Integer id);

    /**
     * Takes a FollowRulesStatusEntity and returns FollowAffectedDto, like add, update and
     * deleteById.
     */
    FollowAffectedDto saveFollowIntegrationsStatus(FollowRulesStatusEntity entity);

    /**
     * Both publish methods return void and declare no checked exception, so callers get neither a
     * result nor a declared error.
     */
    void batchAddPublish(FollowIntegrPublishAddEntity entity);

    void singleAddPublish(FollowIntegrSinglePublishAddEntity entity);

    /**
     * The login arrives as a String here, while the other services in this package take logins as
     * Long.
     */
    BaseResultWithPagerDto<FollowIntegrationExportAccountDto> getFollowExportAccounts(String login);
}
