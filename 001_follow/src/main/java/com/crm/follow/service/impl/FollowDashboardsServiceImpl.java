/*
 * Spring service bean for the follow dashboard endpoints that holds no state and uses no
 * repository; each of its three getters, for administration, accounts and widgets, returns null,
 * so any caller must treat a null DTO as the normal result.
 */
package com.crm.follow.service.impl;

import com.crm.follow.service.FollowDashboardsService;
import com.crm.rely.backend.core.dto.follow.accountpro.dashboards.FollowDashboardsAccountsDto;
import com.crm.rely.backend.core.dto.follow.accountpro.dashboards.FollowDashboardsAdministrationDto;
import com.crm.rely.backend.core.dto.follow.accountpro.dashboards.FollowDashboardsWidgetsDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FollowDashboardsServiceImpl implements FollowDashboardsService {

    private static final Logger log = LoggerFactory.getLogger(FollowDashboardsServiceImpl.class);

    @Override
    public FollowDashboardsAdministrationDto getDashboardsAdministration() {
        return null;
    }

    @Override
    public FollowDashboardsAccountsDto getDashboardsAccounts() {
        return null;
    }

    @Override
    public FollowDashboardsWidgetsDto getDashboardsWidgets() {
        return null;
    }

}
