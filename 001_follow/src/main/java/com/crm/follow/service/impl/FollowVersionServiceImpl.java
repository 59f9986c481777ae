/*
 * Spring service bean behind FollowVersionService whose getVersion returns null on every call, so
 * any caller reading the version must check for null first.
 */
package com.crm.follow.service.impl;

import com.crm.follow.service.FollowVersionService;
import com.crm.rely.backend.core.dto.follow.accountpro.version.FollowVersionDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FollowVersionServiceImpl implements FollowVersionService {

    private static final Logger log = LoggerFactory.getLogger(FollowVersionServiceImpl.class);

    @Override
    public FollowVersionDto getVersion() {
        return null;
    }
}
