/*
 * Accepts a posted deal score equity record, validates it, logs it and hands it to
 * FollowDealScoreService.dealNewFollowDealEquity. It replies with a plain success result once that
 * call returns.
 */
package com.crm.follow.task.controller.follow;

import com.crm.follow.task.service.FollowDealScoreService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.follow.score.FollowDealScoreEquityEntity;
import com.crm.rely.backend.exception.ServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Endpoint for posting deal score equity records.
 */
@RestController
@RequestMapping("/follow/service/follow/deal/score")
public class FollowDealScoreFwController {

	private static final Logger log = LoggerFactory.getLogger(FollowDealScoreFwController.class);
	
	@Autowired
	private FollowDealScoreService followDealScoreService;
	
	@PostMapping("/add")
	public BaseResultDto<Object> add(@RequestBody @Validated FollowDealScoreEquityEntity entity) throws ServiceException{
		log.error(entity.toString());
		followDealScoreService.dealNewFollowDealEquity(entity);
		return BaseResultDto.success();
	}
}
