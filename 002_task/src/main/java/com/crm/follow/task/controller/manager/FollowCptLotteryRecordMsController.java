/*
 * Exposes one read-only endpoint that passes lottery record search criteria straight to
 * FollowCptLotteryRecordService.searchList and returns its paged result unchanged.
 */
package com.crm.follow.task.controller.manager;

import com.crm.follow.task.service.FollowCptLotteryRecordService;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptLotteryRecordDto;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptLotteryRecordSearchEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/service/follow/cpt/lottery/record")
public class FollowCptLotteryRecordMsController {
    
    @Autowired
    private FollowCptLotteryRecordService followCptLotteryRecordService;
    
    /**
     * The body is not validated, so any checks on the criteria rest with the service; no wrapping
     * is added here, and any exception the service throws reaches the caller.
     */
    @PostMapping("/search/list")
    public BaseResultWithPagerDto<List<FollowCptLotteryRecordDto>> searchList(@RequestBody FollowCptLotteryRecordSearchEntity entity) throws Exception {
       return followCptLotteryRecordService.searchList(entity);
    }
}
