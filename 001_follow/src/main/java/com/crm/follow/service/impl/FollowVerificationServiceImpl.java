/*
 * Spring service bean behind FollowVerificationService whose getFollowVerificationLinks ignores
 * the key it is given and returns null, so callers must handle a null FollowVerificationLinksDto.
 */
package com.crm.follow.service.impl;

import com.crm.follow.service.FollowVerificationService;
import com.crm.rely.backend.core.dto.follow.accountpro.verification.FollowVerificationLinksDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FollowVerificationServiceImpl implements FollowVerificationService {

    private static final Logger log = LoggerFactory.getLogger(FollowVerificationServiceImpl.class);

    @Override
    public FollowVerificationLinksDto getFollowVerificationLinks(String key) {
        return null;
    }
}
