/*
 * Spring service bean for FollowProfileService. getFollowProfile ignores its BaseFollowEntity
 * argument and always returns null, so any caller must check for null before using the
 * FollowProfileDto.
 */
package com.crm.follow.service.impl;

import com.crm.follow.service.FollowProfileService;
import com.crm.rely.backend.core.dto.follow.accountpro.profile.FollowProfileDto;
import com.crm.rely.backend.core.entity.follow.accountpro.BaseFollowEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * CRM后台详情业务层实现 -- followProfile
 *
 */
@Service
public class FollowProfileServiceImpl implements FollowProfileService {
    private static final Logger log = LoggerFactory.getLogger(FollowProfileServiceImpl.class);

    @Override
    public FollowProfileDto getFollowProfile(BaseFollowEntity accountEntity) {
        return null;
    }
}
