package com.crm.follow.service;

import com.crm.rely.backend.core.dto.follow.accountpro.profile.FollowProfileDto;
import com.crm.rely.backend.core.entity.follow.accountpro.BaseFollowEntity;

public interface FollowProfileService {

    /**
     * It declares no checked exception, so failures can only arrive unchecked.
     */
    FollowProfileDto getFollowProfile(BaseFollowEntity baseFollowEntity);

}
