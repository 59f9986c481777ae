/*
 * Lets the calling customer add and delete collect records through two POST endpoints. Each
 * handler takes the validated body and replaces its customId with the id from the resolved
 * InfoEntity, so any customId sent by the client is ignored. The body then goes to the shared
 * service. Service exceptions propagate; otherwise each handler returns a bare success result.
 */
package com.crm.follow.controller;

import com.crm.follow.service.FollowDealCustomCollectService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.follow.deal.custom.collect.FollowDealCustomCollectAddEntity;
import com.crm.rely.backend.core.entity.follow.deal.custom.collect.FollowDealCustomCollectDeleteEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/follow/deal/collect")
public class FollowDealCustomCollectController {

    @Autowired
    private FollowDealCustomCollectService service;


    @PostMapping("/add")
    public BaseResultDto add(@Validated @RequestBody FollowDealCustomCollectAddEntity entity,
                             InfoEntity infoEntity) throws Exception {
        // The owner always comes from the caller info, never from the request body. A null
        // customInfo throws NullPointerException here, before the service runs.
        entity.setCustomId(infoEntity.getCustomInfo().getId());
        service.add(entity);
        return BaseResultDto.success();
    }

    @PostMapping("/delete")
    public BaseResultDto delete(@Validated @RequestBody FollowDealCustomCollectDeleteEntity entity,
                             InfoEntity infoEntity) throws Exception {
        // Same scoping as add: the delete applies to the caller's customer id, whatever the body
        // carried.
        entity.setCustomId(infoEntity.getCustomInfo().getId());
        service.delete(entity);
        return BaseResultDto.success();
    }
}
