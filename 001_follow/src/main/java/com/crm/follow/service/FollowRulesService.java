/*
 * Declares the contract for managing follow rules: a paged listing, lookup by an Integer id, and
 * add, update, delete and status changes that each report through a FollowAffectedDto. No checked
 * exceptions are declared, so implementations can surface failures only as unchecked exceptions.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.accountpro.FollowAffectedDto;
import com.crm.rely.backend.core.dto.follow.accountpro.rules.FollowRulesDto;
import com.crm.rely.backend.core.entity.follow.accountpro.FollowRulesStatusEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.rules.FollowRulesAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.rules.FollowRulesFollowSearchPageEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.rules.FollowRulesUpdateEntity;

/**
 * 功能描述：
 * FollowRulesService
 */
public interface FollowRulesService {

    /**
     * Returns one page of FollowRulesDto matching the search-page entity, together with its pager
     * data.
     */
    ResultWithPagerDto<FollowRulesDto> getFollowRulesList(FollowRulesFollowSearchPageEntity oe);

    FollowAffectedDto add(FollowRulesAddEntity oe);

    FollowRulesDto getFollowRules(Integer fxRulesId);

    FollowAffectedDto update(FollowRulesUpdateEntity oe);

    FollowAffectedDto deleteById(Integer id);

    FollowAffectedDto saveFollowRulesStatus(FollowRulesStatusEntity oe);
}
