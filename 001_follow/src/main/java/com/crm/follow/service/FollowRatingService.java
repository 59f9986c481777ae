/*
 * Declares rating queries: two paged searches that share one search-page entity but return
 * different DTO types, plus profile and share lookups that each return a single FollowRatingDto.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.accountpro.rating.FollowRatingDto;
import com.crm.rely.backend.core.dto.follow.accountpro.rating.FollowRatingSearchDto;
import com.crm.rely.backend.core.entity.follow.accountpro.rating.FollowRatingFollowSearchPageEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.rating.FollowRatingProfileEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.rating.FollowRatingShareProfileEntity;

public interface FollowRatingService {

    ResultWithPagerDto<FollowRatingDto> getFollowRatingList(FollowRatingFollowSearchPageEntity entity);

    ResultWithPagerDto<FollowRatingSearchDto> getFollowRatingSearchList(FollowRatingFollowSearchPageEntity entity);

    /**
     * The profile and share lookups take different entity types, yet both return FollowRatingDto,
     * so callers handle one result shape.
     */
    FollowRatingDto getFollowRatingProfile(FollowRatingProfileEntity profileEntity);

    FollowRatingDto getFollowRatingShare(FollowRatingShareProfileEntity shareEntity);
}
