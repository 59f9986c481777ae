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

    ResultWithPagerDto<FollowRulesDto> getFollowRulesList(FollowRulesFollowSearchPageEntity oe);

    /**
     * Add, update, delete and status save all return FollowAffectedDto and declare no checked
     * exception.
     */
    FollowAffectedDto add(FollowRulesAddEntity oe);

    FollowRulesDto getFollowRules(Integer fxRulesId);

    FollowAffectedDto update(FollowRulesUpdateEntity oe);

    FollowAffectedDto deleteById(Integer id);

    /**
     * Takes the same FollowRulesStatusEntity as FollowWidgetsService.saveFollowWidgetsStatus, so a
     * change to that entity changes both methods.
     */
    FollowAffectedDto saveFollowRulesStatus(FollowRulesStatusEntity oe);
}
