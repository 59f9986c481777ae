/*
 * Serves wallet endpoints under /follow/wallet, each delegating to FollowWalletService. The
 * customer lookup finds the wallet from the caller's InfoEntity, and the pay update applies a
 * posted FollowWalletUpdateEntity. The two manager endpoints list wallets with paging or fetch one
 * by wallet id. Results are wrapped with BaseResultDto.success, except the paged list, which the
 * service returns already shaped.
 */
package com.crm.follow.controller;

import com.crm.follow.service.FollowWalletService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.wallet.FollowWalletSearchDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.follow.wallet.FollowWalletSearchEntity;
import com.crm.rely.backend.core.entity.follow.wallet.FollowWalletUpdateEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 钱包，用于记录跟单或返佣返点收益，用来支付或者提现
 */
@RestController
@RequestMapping(value = "/follow/wallet")
public class FollowWalletController {
    @Autowired
    private FollowWalletService service;

    /**
     * 跟单客户端-查询钱包详情
     */
    @PostMapping("/single")
    public BaseResultDto<FollowWalletSearchDto> customSingle(InfoEntity infoEntity) throws Exception {
        // The request carries no wallet id; the wallet is chosen by the caller's custom id.
        // Compare /manager/single, which takes a wallet id directly.
        FollowWalletSearchDto dto = service.getWalletByCustomId(infoEntity.getCustomInfo().getId());
        return BaseResultDto.success(dto);
    }

    /**
     * 跟单/返佣个人钱包-提现支付
     */
    @PostMapping("/pay/update")
    @FeignClientAnnotation
    public BaseResultDto update(@RequestBody FollowWalletUpdateEntity entity) throws Exception {
        // The update is applied and success() is returned with no data. A failure surfaces only as
        // the thrown exception.
        service.update(entity);
        return BaseResultDto.success();
    }

    /**
     * 钱包列表查询
     */
    @PostMapping("/manager/list")
    public BaseResultWithPagerDto<FollowWalletSearchDto> managerList(FollowWalletSearchEntity entity) throws Exception {
        // Unlike /pay/update, the search entity has no @RequestBody, so it is not read from a JSON
        // body.
        return service.searchPageList(entity);
    }

    /**
     * 钱包详情查询
     */
    @PostMapping("/manager/single")
    public BaseResultDto<FollowWalletSearchDto> managerSingle(SingleLongEntity entity) throws Exception {
        // Looks up by the wallet's own id rather than by customer, then wraps the dto in a success
        // result.
        FollowWalletSearchDto dto = service.getWalletById(entity.getId());
        return BaseResultDto.success(dto);
    }
}
