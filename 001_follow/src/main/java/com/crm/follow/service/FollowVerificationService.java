/*
 * Declares a single lookup of follow verification links, selected by a String type.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.follow.accountpro.verification.FollowVerificationLinksDto;

/**
 * 功能描述：
 * FollowVerificationService
 **/
public interface FollowVerificationService {

    FollowVerificationLinksDto getFollowVerificationLinks(String type);

}
