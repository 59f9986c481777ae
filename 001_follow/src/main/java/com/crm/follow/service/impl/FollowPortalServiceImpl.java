/*
 * Spring service bean for FollowPortalService whose one method, getFollowPortalAdmin, takes no
 * input and always returns null, so callers get no FollowPortalAdminDto and must handle null.
 */
package com.crm.follow.service.impl;

import com.crm.follow.service.FollowPortalService;
import com.crm.rely.backend.core.dto.follow.accountpro.portal.FollowPortalAdminDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * CRM后台详情业务层实现 -- followPortal
 *
 */
@Service
public class FollowPortalServiceImpl implements FollowPortalService {
    private static final Logger log = LoggerFactory.getLogger(FollowPortalServiceImpl.class);

    @Override
    public FollowPortalAdminDto getFollowPortalAdmin() {
        return null;
    }
}
