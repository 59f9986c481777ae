/*
 * Receives a list of TradeDwTable rows and hands them to a FollowCptSignSyncService runnable on a
 * new thread, together with FollowCptSignService, so the request returns before the rows are
 * processed.
 */
package com.crm.follow.task.controller.ib;

import com.crm.follow.task.service.FollowCptInfoService;
import com.crm.follow.task.service.FollowCptSignService;
import com.crm.follow.task.service.sync.FollowCptSignSyncService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ib/task/service/follow/cpt/sign")
public class FollowCptSignIbTaskServiceController {
	
	private Logger logger = LoggerFactory.getLogger(FollowCptSignIbTaskServiceController.class);
	
	@Autowired
    private FollowCptSignService followCptSignService;
	
	@Autowired
	private FollowCptInfoService followCptInfoService;
	
	@PostMapping("/dw/signal")
    public BaseResultDto<Object> dwSignal(@RequestBody List<TradeDwTable> tradeDwTables) throws Exception {
        // A fresh thread is created for each request and nothing waits on it. The success reply
        // therefore only means the work was started, and any exception inside the runnable never
        // reaches this caller.
        Thread thread = new Thread(new FollowCptSignSyncService(followCptSignService, tradeDwTables));
        thread.start();
        return BaseResultDto.success();
    }
	
}
