/*
 * Spring service bean for the rating board, covering listing rated accounts, searching them, and
 * fetching one profile or a shared profile. Each of its four methods ignores its entity argument
 * and returns null.
 */
package com.crm.follow.service.impl;

import com.crm.follow.service.FollowRatingService;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.accountpro.rating.FollowRatingDto;
import com.crm.rely.backend.core.dto.follow.accountpro.rating.FollowRatingSearchDto;
import com.crm.rely.backend.core.entity.follow.accountpro.rating.FollowRatingFollowSearchPageEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.rating.FollowRatingProfileEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.rating.FollowRatingShareProfileEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 排行榜业务层实现 -- followRating
 * 被关注账户列表、账户搜索列表
 */
@Service
public class FollowRatingServiceImpl implements FollowRatingService {
    private static final Logger log = LoggerFactory.getLogger(FollowRatingServiceImpl.class);

    /**
     * For this paged list lookup, callers get null rather than an empty ResultWithPagerDto.
     */
    @Override
    public ResultWithPagerDto<FollowRatingDto> getFollowRatingList(FollowRatingFollowSearchPageEntity entity) {
        return null;
    }

    /**
     * The search list variant follows the same contract and returns null for any paging entity.
     */
    @Override
    public ResultWithPagerDto<FollowRatingSearchDto> getFollowRatingSearchList(FollowRatingFollowSearchPageEntity entity) {
        return null;
    }

    /**
     * Returns a null FollowRatingDto whatever profile entity is passed; getFollowRatingShare below
     * does the same for share entities.
     */
    @Override
    public FollowRatingDto getFollowRatingProfile(FollowRatingProfileEntity entity) {
        return null;
    }

    @Override
    public FollowRatingDto getFollowRatingShare(FollowRatingShareProfileEntity entity) {
        return null;
    }
}
