/*
 * Serves one POST endpoint that returns follow-account dropdown entries. The customer id is taken
 * from the InfoEntity resolved for the request, not from the request body.
 */
package com.crm.follow.controller;

import com.crm.follow.service.FollowAccountService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.follow.account.FollowAccountDropdownDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/follow/account")
public class FollowAccountController {

    @Autowired
    private FollowAccountService followAccountService;

    @PostMapping("/dropdown")
    public BaseResultDto<List<FollowAccountDropdownDto>> dropdown(InfoEntity infoEntity) throws Exception {
        // This needs a customer context: if getCustomInfo() returns null, the call throws before
        // reaching the service.
        return BaseResultDto.success(followAccountService.dropdownList(infoEntity.getCustomInfo().getId()));
    }
}
