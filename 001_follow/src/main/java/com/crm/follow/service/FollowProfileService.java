/*
 * Declares one lookup that maps a BaseFollowEntity to a FollowProfileDto, with no checked
 * exception declared.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.follow.accountpro.profile.FollowProfileDto;
import com.crm.rely.backend.core.entity.follow.accountpro.BaseFollowEntity;

public interface FollowProfileService {

    FollowProfileDto getFollowProfile(BaseFollowEntity baseFollowEntity);

}
