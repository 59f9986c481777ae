/*
 * Manager endpoints for FollowCptInfo records, all delegating to FollowCptInfoService. Add,
 * update, delete and single lookup take validated bodies, while the paged list search forwards its
 * criteria unvalidated. Write operations reply with an empty success result once the service
 * returns, and any exception thrown by the service reaches the caller instead.
 */
package com.crm.follow.task.controller.manager;

import com.crm.follow.task.service.FollowCptInfoService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptInfoDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptInfoAddEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptInfoSearchEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptInfoUpdateEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/service/follow/cpt/info")
public class FollowCptInfoMsController {
    
    @Autowired
    private FollowCptInfoService followCptInfoService;
    
    @PostMapping("/add")
    public BaseResultDto<Object> add(@RequestBody @Validated FollowCptInfoAddEntity followCptInfoAddEntity) throws Exception {
       followCptInfoService.add(followCptInfoAddEntity);
       return BaseResultDto.success();
    }
    
    @PostMapping("/update")
    public BaseResultDto<Object> update(@RequestBody @Validated FollowCptInfoUpdateEntity followCptInfoUpdateEntity) throws Exception {
       followCptInfoService.updateById(followCptInfoUpdateEntity);
       return BaseResultDto.success();
    }
    
    /**
     * Only the id from the SingleLongEntity is used; it is passed to deleteById and success
     * follows if that call does not throw.
     */
    @PostMapping("/delete")
    public BaseResultDto<Object> delete(@RequestBody @Validated SingleLongEntity singleLongEntity) throws Exception {
       followCptInfoService.deleteById(singleLongEntity.getId());
       return BaseResultDto.success();
    }
    
    @PostMapping("/search/single")
    public BaseResultDto<FollowCptInfoDto> searchSingle(@RequestBody @Validated SingleLongEntity singleLongEntity) throws Exception {
       return BaseResultDto.success(followCptInfoService.searchById(singleLongEntity.getId()));
    }
    
    /**
     * Unlike the other endpoints, the criteria are not validated here, and the service's pager
     * result is returned as is rather than wrapped in BaseResultDto.success.
     */
    @PostMapping("/search/list")
    public BaseResultWithPagerDto<List<FollowCptInfoDto>> searchList(@RequestBody FollowCptInfoSearchEntity followCptInfoSearchEntity) throws Exception {
       return followCptInfoService.searchList(followCptInfoSearchEntity);
    }
}
