/*
 * Spring service bean behind FollowWidgetsService. Every operation in it, reads and writes alike,
 * returns null without consulting any store, so no paged result, widget, publish options or
 * affected-row DTO is ever produced. A caller must therefore check each result for null before
 * using it.
 */
package com.crm.follow.service.impl;

import com.crm.follow.service.FollowWidgetsService;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.accountpro.FollowAffectedDto;
import com.crm.rely.backend.core.dto.follow.accountpro.widgets.FollowWidgetsDto;
import com.crm.rely.backend.core.dto.follow.accountpro.widgets.FollowWidgetsPublishOptionsDto;
import com.crm.rely.backend.core.entity.follow.accountpro.FollowRulesStatusEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.FollowSingleEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.widgets.FollowWidgetsAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.widgets.FollowWidgetsCopyAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.widgets.FollowWidgetsFollowSearchPageEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.widgets.FollowWidgetsUpdateEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FollowWidgetsServiceImpl implements FollowWidgetsService {

    private static final Logger log = LoggerFactory.getLogger(FollowWidgetsServiceImpl.class);

    @Override
    public ResultWithPagerDto<FollowWidgetsDto> getFollowWidgetsList(FollowWidgetsFollowSearchPageEntity followWidgetsFollowSearchPageEntity) {
        return null;
    }

    @Override
    public FollowAffectedDto add(FollowWidgetsAddEntity followWidgetsAddEntity) {
        return null;
    }

    @Override
    public FollowWidgetsDto getFollowWidgets(FollowSingleEntity followSingleEntity) {
        return null;
    }

    @Override
    public FollowAffectedDto update(FollowWidgetsUpdateEntity followWidgetsUpdateEntity) {
        return null;
    }

    @Override
    public FollowAffectedDto deleteById(FollowSingleEntity followSingleEntity) {
        return null;
    }

    @Override
    public FollowWidgetsPublishOptionsDto getWidgetPublishOptions(FollowSingleEntity followSingleEntity) {
        return null;
    }

    @Override
    public FollowAffectedDto addCopyById(FollowWidgetsCopyAddEntity followWidgetsCopyAddEntity) {
        return null;
    }

    @Override
    public FollowAffectedDto saveFollowWidgetsStatus(FollowRulesStatusEntity followRulesStatusEntity) {
        return null;
    }
}
