/*
 * Declares management of follow widgets: paged listing, lookup, add, update, delete, copy, status
 * change and reading publish options. Single-widget calls are keyed by a FollowSingleEntity rather
 * than a bare id, and every change reports through FollowAffectedDto.
 */
package com.crm.follow.service;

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

/**
 * 功能描述：
 * FollowWidgetsService
 */
public interface FollowWidgetsService {

    ResultWithPagerDto<FollowWidgetsDto> getFollowWidgetsList(FollowWidgetsFollowSearchPageEntity oe);

    FollowAffectedDto add(FollowWidgetsAddEntity oe);

    FollowWidgetsDto getFollowWidgets(FollowSingleEntity oe);

    FollowAffectedDto update(FollowWidgetsUpdateEntity oe);

    FollowAffectedDto deleteById(FollowSingleEntity followSingleEntity);

    FollowWidgetsPublishOptionsDto getWidgetPublishOptions(FollowSingleEntity oe);

    /**
     * Takes its own copy-add entity, separate from the plain add entity that add uses.
     */
    FollowAffectedDto addCopyById(FollowWidgetsCopyAddEntity oe);

    /**
     * Reuses FollowRulesStatusEntity, the same status entity that
     * FollowRulesService.saveFollowRulesStatus takes, so both status changes share one request
     * shape.
     */
    FollowAffectedDto saveFollowWidgetsStatus(FollowRulesStatusEntity oe);
}
