/*
 * Three read endpoints: a dropdown list of FollowCptInfo entries, a paged search of
 * FollowCptResult rows and a paged search of FollowCptDaily rows. The result and daily searches
 * take the same validated FollowCptRankSearchEntity but go to different services, and each
 * service's pager result is returned unchanged.
 */
package com.crm.follow.task.controller.manager;

import com.crm.follow.task.service.FollowCptDailyService;
import com.crm.follow.task.service.FollowCptInfoService;
import com.crm.follow.task.service.FollowCptResultService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptDailyDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptInfoDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptResultDto;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptRankSearchEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/service/follow/cpt")
public class FollowCptMsController {
	
	@Autowired
	private FollowCptResultService followCptResultService;
	
	@Autowired
	private FollowCptDailyService followCptDailyService;
	
	@Autowired
	private FollowCptInfoService followCptInfoService;
	
	/**
	 * The dropdown list from the service is wrapped in a success result.
	 */
	@PostMapping("/info")
	public BaseResultDto<List<FollowCptInfoDto>> cptInfo() throws Exception{
		return BaseResultDto.success(followCptInfoService.getDropDown());
	}
	
	/**
	 * Spring refuses invalid criteria before the flag is set or the service is called.
	 */
	@PostMapping("/result")
	public BaseResultWithPagerDto<List<FollowCptResultDto>> cptResult(@RequestBody @Validated FollowCptRankSearchEntity followCptRankSearchEntity) throws Exception{
	    // The rexLogin flag is forced to false before searching, overriding whatever the request
	    // body held, so this endpoint always queries with it off. The daily endpoint below leaves
	    // the flag as sent.
	    followCptRankSearchEntity.setRexLogin(false);
		return followCptResultService.searchList(followCptRankSearchEntity);
	}
	
	@PostMapping("/daily")
	public BaseResultWithPagerDto<List<FollowCptDailyDto>> cptDaily(@RequestBody @Validated FollowCptRankSearchEntity followCptRankSearchEntity) throws Exception{
		return followCptDailyService.searchList(followCptRankSearchEntity);
	}
}
