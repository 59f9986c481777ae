/*
 * Declares one call, taking no arguments, that returns the portal admin DTO.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.follow.accountpro.portal.FollowPortalAdminDto;

public interface FollowPortalService {

    FollowPortalAdminDto getFollowPortalAdmin();

}
