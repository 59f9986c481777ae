/*
 * Handles competition sign-up through FollowCptSignService. One endpoint registers the request
 * with signIn. The other asks the same service for a customer's valid logins and returns them as a
 * list of Long.
 */
package com.crm.follow.task.controller.custom;

import com.crm.follow.task.service.FollowCptSignService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignInEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignLoginsEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * customService
 * @Description 跟单比赛报名[FollowCptSign]c-api
 **/
@RestController
@RequestMapping("/custom/service/follow/cpt/sign")
public class FollowCptSignCsController {

    @Autowired
    private FollowCptSignService followCptSignService;

    @PostMapping("/add")
    public BaseResultDto<Object> add(@RequestBody @Validated FollowCptSignInEntity entity) throws Exception {
        // Success carries no payload, so a
        // failure shows up only as an exception from signIn.
        followCptSignService.signIn(entity);
        return BaseResultDto.success();
    }

    @PostMapping("/logins")
    public BaseResultDto<List<Long>> logins(@RequestBody FollowCptSignLoginsEntity entity) throws Exception {
        // Unlike add, this body is not @Validated, so any checks on the entity fall to the
        // service.
        return BaseResultDto.success(followCptSignService.getCustomValidLogins(entity));
    }
}
