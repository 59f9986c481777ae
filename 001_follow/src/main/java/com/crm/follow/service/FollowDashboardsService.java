/*
 * Supplies three dashboard DTOs, for administration, accounts and widgets. None of its methods
 * takes an argument or declares a checked exception.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.follow.accountpro.dashboards.FollowDashboardsAccountsDto;
import com.crm.rely.backend.core.dto.follow.accountpro.dashboards.FollowDashboardsAdministrationDto;
import com.crm.rely.backend.core.dto.follow.accountpro.dashboards.FollowDashboardsWidgetsDto;

public interface FollowDashboardsService {

    FollowDashboardsAdministrationDto getDashboardsAdministration();

    FollowDashboardsAccountsDto getDashboardsAccounts();

    FollowDashboardsWidgetsDto getDashboardsWidgets();
}
