package com.crm.follow.service;

import com.crm.rely.backend.core.dto.follow.accountpro.verification.FollowVerificationLinksDto;

/**
 * 功能描述：
 * FollowVerificationService
 **/
public interface FollowVerificationService {

    /**
     * The only input is the type string. No account or user id is passed.
     */
    FollowVerificationLinksDto getFollowVerificationLinks(String type);

}
