package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.wallet.FollowWalletSearchDto;
import com.crm.rely.backend.core.entity.follow.wallet.FollowWalletSearchEntity;
import com.crm.rely.backend.core.entity.follow.wallet.FollowWalletUpdateEntity;
import com.crm.rely.backend.core.pojo.table.FollowWalletTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * 功能描述：
 * FollowWalletService
 **/
public interface FollowWalletService {

    /**
     * 根据客户ID获取钱包
     *
     * @param customId: 客户ID
     * @return com.crm.rely.backend.core.dto.follow.wallet.FollowWalletSearchDto
     */
    FollowWalletSearchDto getWalletByCustomId(Long customId) throws ServiceException;


    /**
     * 根据ID获取钱包
     *
     * @param id: 钱包ID
     * @return com.crm.rely.backend.core.pojo.table.FollowWalletTable
     */
    FollowWalletTable getById(Long id) throws ServiceException;


    /**
     * 修改钱包余额
     *
     * @param entity: 钱包Entity
     * @return void
     */
    void update(FollowWalletUpdateEntity entity) throws ServiceException;

    /**
     * 根据ID获取钱包
     *
     * @param id: 钱包ID
     * @return com.crm.rely.backend.core.dto.follow.wallet.FollowWalletSearchDto
     */
    FollowWalletSearchDto getWalletById(Long id) throws ServiceException;


    /**
     * 分页搜索
     *
     * @param query: 搜索条件
     * @return com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto<com.crm.rely.backend.core.dto.follow.wallet.FollowWalletSearchDto>
     */
    BaseResultWithPagerDto<FollowWalletSearchDto> searchPageList(FollowWalletSearchEntity query) throws ServiceException;


    /**
     * 条件搜索
     *
     * @param query: 搜索条件
     * @return java.util.List<com.crm.rely.backend.core.dto.follow.wallet.FollowWalletSearchDto>
     */
    List<FollowWalletSearchDto> pageSearchList(FollowWalletSearchEntity query) throws ServiceException;


}
