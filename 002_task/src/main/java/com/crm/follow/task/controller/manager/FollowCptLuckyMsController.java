/*
 * Manager endpoints for FollowCptLucky records: a paged list search, a lookup by id and a status
 * update, each a direct call to FollowCptLuckyService. None of the three bodies is annotated
 * @Validated, so checks on the requests rest with the service.
 */
package com.crm.follow.task.controller.manager;

import com.crm.follow.task.service.FollowCptLuckyService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptLuckyDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptLuckySearchEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptLuckyUpdateEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/service/follow/cpt/lucky")
public class FollowCptLuckyMsController {
    
    @Autowired
    private FollowCptLuckyService followCptLuckyService;
    
    @PostMapping("/search/list")
    public BaseResultWithPagerDto<List<FollowCptLuckyDto>> searchList(@RequestBody FollowCptLuckySearchEntity followCptLuckySearchEntity) throws Exception {
       return followCptLuckyService.searchList(followCptLuckySearchEntity);
    }
    
    /**
     * Only the id of the SingleLongEntity is read, and whatever getById returns is wrapped in a
     * success result without a check.
     */
    @PostMapping("/search/single")
    public BaseResultDto<FollowCptLuckyDto> searchSingle(@RequestBody SingleLongEntity singleLongEntity) throws Exception {
       return BaseResultDto.success(followCptLuckyService.getById(singleLongEntity.getId()));
    }

    /**
     * The whole update entity goes to updateStatusById, and success is returned once that call
     * completes without throwing.
     */
    @PostMapping("/update/status")
    public BaseResultDto<Object> updateStatus(@RequestBody FollowCptLuckyUpdateEntity entity) throws Exception {
       followCptLuckyService.updateStatusById(entity);
       return BaseResultDto.success();
    }
}
