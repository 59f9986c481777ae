/*
 * Manager endpoints for FollowCptSign records: a paged list search, a lookup by id and a kickout
 * by id, all delegating to FollowCptSignService.
 */
package com.crm.follow.task.controller.manager;

import com.crm.follow.task.service.FollowCptSignService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptSignDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignSearchEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/service/follow/cpt/sign")
public class FollowCptSignMsController {
    
    @Autowired
    private FollowCptSignService followCptSignService;

    /**
     * The list criteria are not validated, and the service's pager result is returned as is.
     */
    @PostMapping("/search/list")
    public BaseResultWithPagerDto<List<FollowCptSignDto>> searchList(@RequestBody FollowCptSignSearchEntity entity) throws Exception {
       return followCptSignService.searchList(entity);
    }
    @PostMapping("/search/single")
    public BaseResultDto<FollowCptSignDto> searchSingle(@RequestBody @Validated SingleLongEntity singleLongEntity) throws Exception {
       return BaseResultDto.success(followCptSignService.searchSingle(singleLongEntity.getId()));
    }
    
    /**
     * kickoutById does the work for the given id; success is returned only if it completes without
     * throwing.
     */
    @PostMapping("/kickout")
    public BaseResultDto<Object> kickout(@RequestBody @Validated SingleLongEntity singleLongEntity) throws Exception {
       followCptSignService.kickoutById(singleLongEntity.getId());
       return BaseResultDto.success();
    }
    
}
