package com.crm.follow.task.controller.follow;

import com.crm.follow.task.service.FollowDealSignalService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.follow.signal.FollowDealSignalAddEntity;
import com.crm.rely.backend.exception.ServiceException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/follow/service/follow/deal/signal")
public class FollowDealSignalFsController {

	@Autowired
	private FollowDealSignalService followDealSignalService;
	
	@PostMapping("/newSignal")
	public BaseResultDto<Object> newSignal(@RequestBody FollowDealSignalAddEntity entity) throws ServiceException{
		// Success is returned only after add returns without throwing.
		// The lock is held until the proxy has committed, so a second call for the same login and day sees the rows.
		synchronized (followDealSignalService) {
			followDealSignalService.add(entity);
		}
		return BaseResultDto.success();
	}
}
