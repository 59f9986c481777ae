/*
 * Spring service bean for follow rules, covering paged listing, add, single lookup, update, delete
 * by id and a status save. Each method returns null whatever its input, so callers must null-check
 * every result, including the FollowAffectedDto ones.
 */
package com.crm.follow.service.impl;

import com.crm.follow.service.FollowRulesService;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.accountpro.FollowAffectedDto;
import com.crm.rely.backend.core.dto.follow.accountpro.rules.FollowRulesDto;
import com.crm.rely.backend.core.entity.follow.accountpro.FollowRulesStatusEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.rules.FollowRulesAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.rules.FollowRulesFollowSearchPageEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.rules.FollowRulesUpdateEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 跟单规则业务层实现 -- followRules
 * 跟单规则：列表、添加、修改、删除、查询
 */
@Service
public class FollowRulesServiceImpl implements FollowRulesService {
    private static final Logger log = LoggerFactory.getLogger(FollowRulesServiceImpl.class);

    // 规则列表
    @Override
    public ResultWithPagerDto<FollowRulesDto> getFollowRulesList(FollowRulesFollowSearchPageEntity entity) {
        // Returns null rather than an empty page, whatever search entity is passed.
        return null;
    }

    // 添加
    @Override
    public FollowAffectedDto add(FollowRulesAddEntity entity) {
        return null;
    }

    // 查询
    @Override
    public FollowRulesDto getFollowRules(Integer id) {
        // A null id and an unknown id give the same null result.
        return null;
    }

    // 修改
    @Override
    public FollowAffectedDto update(FollowRulesUpdateEntity entity) {
        return null;
    }

    // 删除
    @Override
    public FollowAffectedDto deleteById(Integer id) {
        // Returns null for any id, and nothing else happens in this method.
        return null;
    }

    /**
     * Saves nothing from the FollowRulesStatusEntity and returns null, the same as add, update and
     * delete.
     */
    @Override
    public FollowAffectedDto saveFollowRulesStatus(FollowRulesStatusEntity entity) {
        return null;
    }
}
