package com.crm.follow.controller;

import com.crm.follow.service.FollowOfferService;
import com.crm.follow.service.FollowServersService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.follow.accountpro.FollowAffectedDto;
import com.crm.rely.backend.core.dto.follow.accountpro.offer.FollowOfferDto;
import com.crm.rely.backend.core.dto.follow.accountpro.servers.FollowServersDto;
import com.crm.rely.backend.core.entity.base.SingleIntegerEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.offer.FollowOfferAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.offer.FollowOfferUpdateEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.servers.FollowServersAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.servers.FollowServersFollowSearchPageEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.servers.FollowServersUpdateEntity;
import com.crm.rely.backend.exception.ServiceException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 跟单管理控制器
 */
@RestController
@RequestMapping(value = "/follow/some")
public class FollowServersController {

    /**
     * 跟单管理 - 查询服务器配置列表
     *
     * @param followServersFollowSearchPageEntity 参数
     * @return FollowServersDto
     */
    @PostMapping("/server/list")
    public BaseResultDto getFollowServersList(@RequestBody FollowServersFollowSearchPageEntity followServersFollowSearchPageEntity) throws ServiceException {
        // The server list and the offer list accept the same FollowServersFollowSearchPageEntity
        // type, so both share its paging and filter fields.
        return followServersService.getFollowServersList(followServersFollowSearchPageEntity);
    }

    /**
     * 跟单管理 - 新增一条服务器账户配置记录
     *
     * @param followServersAddEntity 参数
     * @return FollowAffectedDto
     */
    @PostMapping("/server/add")
    public FollowAffectedDto add(@RequestBody FollowServersAddEntity followServersAddEntity) throws ServiceException {
        // Whatever FollowAffectedDto the service builds is sent back as the response body without
        // a BaseResultDto wrapper.
        return followServersService.add(followServersAddEntity);
    }

    /**
     * 跟单管理 - 查询一条记录
     *
     * @param singleIntegerEntity 参数
     * @return FollowServersDto
     */
    @PostMapping("/server/single")
    public FollowServersDto getFollowServers(@RequestBody SingleIntegerEntity singleIntegerEntity) throws ServiceException {
        // Only the wrapper's id is forwarded; no other field of the body is read.
        return followServersService.getFollowServers(singleIntegerEntity.getId());
    }

    /**
     * 跟单管理 - 修改一条记录
     *
     * @param followServersUpdateEntity 参数
     * @return FollowAffectedDto
     */
    @PostMapping("/server/update")
    public FollowAffectedDto update(@RequestBody FollowServersUpdateEntity followServersUpdateEntity) throws ServiceException {
        return followServersService.update(followServersUpdateEntity);
    }

    /**
     * 跟单管理 - 删除一条记录
     *
     * @param singleIntegerEntity 参数
     * @return FollowAffectedDto
     */
    @PostMapping("/server/delete")
    public FollowAffectedDto deleteById(@RequestBody SingleIntegerEntity singleIntegerEntity) throws ServiceException {
        // The service's FollowAffectedDto is returned as is. The handler adds no check or status
        // of its own.
        return followServersService.deleteById(singleIntegerEntity.getId());
    }

    /**
     * 跟单管理 - 查询报价配置列表
     *
     * @param followServersFollowSearchPageEntity 参数
     * @return FollowOfferDto
     */
    @PostMapping("/offer/list")
    public BaseResultDto getFollowOfferList(@RequestBody FollowServersFollowSearchPageEntity followServersFollowSearchPageEntity) throws ServiceException {
        // Same request type as /server/list, but the search runs against offer configurations
        // instead of server configurations.
        return followOfferService.getFollowOfferList(followServersFollowSearchPageEntity);
    }

    /**
     * 跟单管理 - 新增一条报价配置记录
     *
     * @param followOfferAddEntity 参数
     * @return Integer
     */
    @PostMapping("/offer/add")
    public Integer addOffer(@RequestBody FollowOfferAddEntity followOfferAddEntity) throws ServiceException {
        // The Integer from addOffer goes back raw, not inside a BaseResultDto, so clients of this
        // endpoint read a bare number.
        return followOfferService.addOffer(followOfferAddEntity);
    }

    /**
     * 跟单管理 - 查询一条记录
     *
     * @param singleIntegerEntity 参数
     * @return FollowOfferDto
     */
    @PostMapping("/offer/single")
    public FollowOfferDto getFollowOffer(@RequestBody SingleIntegerEntity singleIntegerEntity) throws ServiceException {
        // Looks up an offer by its own id, in contrast to /pro/offer below.
        return followOfferService.getFollowOffer(singleIntegerEntity.getId());
    }

    /**
     * 跟单管理 - 根据pro id查询一条记录
     *
     * @param singleIntegerEntity 参数
     * @return FollowOfferDto
     */
    @PostMapping("/pro/offer")
    public FollowOfferDto getFollowOfferByProId(@RequestBody SingleIntegerEntity singleIntegerEntity) throws ServiceException {
        // Uses the same single-id wrapper as /offer/single, but its id is looked up as a pro id,
        // not an offer id. The same number therefore means something different at the two
        // endpoints.
        return followOfferService.getFollowOfferByProId(singleIntegerEntity.getId());
    }


    /**
     * 跟单管理 - 修改一条记录
     *
     * @param followOfferUpdateEntity 参数
     * @return Integer
     */
    @PostMapping("/offer/update")
    public Integer updateOffer(@RequestBody FollowOfferUpdateEntity followOfferUpdateEntity) throws ServiceException {
        // Like addOffer, the Integer result is returned unwrapped.
        return followOfferService.updateOffer(followOfferUpdateEntity);
    }

    /**
     * 跟单管理 - 删除一条记录
     *
     * @param singleIntegerEntity 参数
     * @return BaseResultDto
     */
    @PostMapping("/offer/delete")
    public BaseResultDto deleteOfferById(@RequestBody SingleIntegerEntity singleIntegerEntity) throws ServiceException {
        // The delete result is not inspected. If deleteOfferById returns without throwing, the
        // response is success(true), so a failure reaches the client only as an exception.
        followOfferService.deleteOfferById(singleIntegerEntity.getId());
        return BaseResultDto.success(true);
    }

    /**
     * The injected services are declared after the handlers. Spring's field injection does not
     * depend on where the fields appear in the class.
     */
    @Autowired
    private FollowServersService followServersService;

    @Autowired
    private FollowOfferService followOfferService;
}
