/*
 * Serves follow-panel charts for a login: an equity line series from the daily score service, and
 * a period ranking chart from the score result service. Both handlers return an empty success
 * result when the request has no login, so the services are only called when a login is present.
 */
package com.crm.follow.controller;

import com.crm.follow.service.FollowDealScoreDailyService;
import com.crm.follow.service.FollowDealScoreResultService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.follow.daily.FollowChartLineDto;
import com.crm.rely.backend.core.entity.follow.score.FollowDealScoreChartEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/follow/panel")
public class FollowPanelController {

    @Autowired
    private FollowDealScoreResultService followDealScoreResultService;

    @Autowired
    private FollowDealScoreDailyService followDealScoreDailyService;

    @PostMapping("/equity/chart")
    public BaseResultDto<List<FollowChartLineDto>> equityChart(@RequestBody FollowDealScoreChartEntity entity) throws Exception {
        // A missing login gets the no-argument success() rather than an error, so clients get a
        // successful reply with no chart data.
        if(entity.getLogin() == null){
            return BaseResultDto.success();
        }else{
            // Wraps the list of equity chart lines returned for the login.
            return BaseResultDto.success(followDealScoreDailyService.getEquityLineChart(entity));
        }
    }
    
    @PostMapping("/ranking/chart")
    public BaseResultDto<FollowChartLineDto> rankingChart(@RequestBody FollowDealScoreChartEntity entity) throws Exception {
        if(entity.getLogin() == null){
            return BaseResultDto.success();
        }else{
            // Unlike the equity chart, the ranking chart is a single line object rather than a
            // list.
            return BaseResultDto.success(followDealScoreResultService.getPeriodRankingChartData(entity));
        }

    }
}
