/*
 * Exposes three POST endpoints that read competition data through FollowCptInfoService and wrap
 * each result in BaseResultDto.success. One endpoint maps a customer id to that customer's current
 * competition code. Another takes a code plus a customer id and returns the competition's details.
 * The third returns front-page data for a code alone. The controller holds no state beyond the
 * injected service, and no endpoint depends on another being called first.
 */
package com.crm.follow.task.controller.custom;

import com.crm.follow.task.service.FollowCptInfoService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptInfoDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptInfoFrontDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptInfoCodeEntity;
import com.google.common.collect.Maps;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * customService
 * @Description 跟单比赛[FollowCptInfo]c-api
 **/
@RestController
@RequestMapping("/custom/service/follow/cpt/info")
public class FollowCptInfoCsController {

    /**
     * Every endpoint here delegates to this service. Nothing in this class catches what the
     * service throws, so exceptions leave each method unchanged.
     */
    @Autowired
    private FollowCptInfoService followCptInfoService;

    /**
     * 获取指定用户的当前比赛码
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/getCodeByCustomId")
    @FeignClientAnnotation
    public BaseResultDto<Map<String, String>> getCodeByCustomId(@RequestBody @Validated SingleLongEntity entity) throws Exception {
        // The code is returned as a one-entry map under the key "code", so a caller reads
        // result["code"] rather than a bare string.
        Map<String, String> map = Maps.newHashMap();
        // A null code from the service is kept as a null value.
        map.put("code", followCptInfoService.getCurrentInfoCode(entity.getId()));
        return BaseResultDto.success(map);
    }

    /**
     * 根据比赛码获取比赛基本信息
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/infoCode")
    @FeignClientAnnotation
    public BaseResultDto<FollowCptInfoDto> getByInfoCode(@RequestBody @Validated FollowCptInfoCodeEntity entity) throws Exception {
        // Both the code and the customer id are passed on, and the service decides which
        // competition counts as valid. The result is not null-checked before it is wrapped.
        return BaseResultDto.success(followCptInfoService.getValidCptInfoByCode(entity.getInfoCode(), entity.getCustomId()));
    }

    /**
     * 比赛前端页面数据
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/front")
    public BaseResultDto<FollowCptInfoFrontDto> frontData(@RequestBody @Validated FollowCptInfoCodeEntity entity) throws Exception {
        // Unlike the two methods above, this one uses only the code, so any customId on the entity
        // is ignored. This method also carries no FeignClientAnnotation.
        return BaseResultDto.success(followCptInfoService.getFrontPageData(entity.getInfoCode()));
    }
}
