/*
 * Serves a paged competition leaderboard. A search either names the competition id directly or
 * gives a competition code, which is first resolved to an id through FollowCptInfoService before
 * FollowCptResultService runs the search. The request entity is changed in place: the id is filled
 * in and rexLogin is set. It is then handed on, so the service sees the resolved values.
 */
package com.crm.follow.task.controller.custom;

import com.crm.follow.task.service.FollowCptInfoService;
import com.crm.follow.task.service.FollowCptResultService;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptInfoDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptResultDto;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptRankSearchEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * customService
 * @Description 跟单比赛结果[FollowCptResult]c-api
 **/
@RestController
@RequestMapping("/custom/service/follow/cpt/result")
public class FollowCptResultCsController {

    @Autowired
    private FollowCptResultService followCptResultService;
    @Autowired
    private FollowCptInfoService followCptInfoService;

    /**
     * 根据比赛获取排行榜列表
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/search/list")
    public BaseResultWithPagerDto<List<FollowCptResultDto>> searchList(@RequestBody FollowCptRankSearchEntity entity) throws Exception {
        // 未传比赛id时按比赛码查出比赛id
        if (entity.getCptId() == null || entity.getCptId() <= 0L) {
            // With neither a positive id nor a non-empty code there is nothing to search by, so
            // the request fails with parameter_error. For example, cptId 0 with a null code fails
            // here.
            if (StringUtils.isEmpty(entity.getInfoCode())) throw new ServiceException("parameter_error");
            FollowCptInfoDto infoDto = followCptInfoService.getByInfoCode(entity.getInfoCode());
            // Overwrites the caller's null or non-positive id with the id found for the code.
            entity.setCptId(infoDto.getId());
        }
        // Set to true on every request, whatever the caller sent, before the search runs.
        entity.setRexLogin(true);
        // The service's paged result is returned unchanged, with no extra wrapping.
        return followCptResultService.searchList(entity);
    }
}
