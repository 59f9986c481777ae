package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.FollowDealLoginSearchDto;
import com.crm.rely.backend.core.dto.follow.FollowDealSearchDto;
import com.crm.rely.backend.core.dto.follow.deal.FollowDealCardDto;
import com.crm.rely.backend.core.dto.follow.deal.FollowDealTopTenDto;
import com.crm.rely.backend.core.dto.ib.account.AccountDropdownDto;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealAddEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealAgentUpdateEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealApproveEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealDeleteEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealLoginSearchListEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealRecommendUpdateEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealSearchListEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealUpdateEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

public interface FollowDealService {

    /**
     * This declares no checked exception, so any failure here can only arrive unchecked.
     */
    List<AccountDropdownDto> data(Long id);

    /**
     * searchRole is a primitive int and cannot be null, so callers must always pass a role value.
     */
    BaseResultDto<FollowDealSearchDto> searchSingle(Long id, int searchRole) throws ServiceException;

    FollowDealTable getById(Long id) throws ServiceException;

    List<FollowDealSearchDto> pageSearchList(FollowDealSearchListEntity entity) throws ServiceException;

    ResultWithPagerDto<FollowDealSearchDto> pageSearchPageList(FollowDealSearchListEntity entity) throws ServiceException;

    ResultWithPagerDto<FollowDealLoginSearchDto> searchList(FollowDealLoginSearchListEntity entity) throws ServiceException;

    FollowDealTable add(FollowDealAddEntity addEntity) throws ServiceException;

    void callbackVerifyPassword(Long id, Integer status) throws ServiceException;

    /**
     * Overloaded with the agent update below. Java picks the method by the argument's static type,
     * so a bare null argument is ambiguous and does not compile.
     */
    void update(FollowDealUpdateEntity entity) throws ServiceException;

    void update(FollowDealAgentUpdateEntity entity) throws ServiceException;

    void delete(FollowDealDeleteEntity entity) throws ServiceException;

    void approve(FollowDealApproveEntity entity) throws ServiceException;

    /**
     * It returns nothing, so whatever it reports reaches the caller only as a thrown
     * ServiceException.
     */
    void existDealLogin(Long id) throws ServiceException;

    FollowDealCardDto getCardInfo(Long id);

    FollowDealTable getDealLogin(Long id) throws ServiceException;

    List<FollowDealTopTenDto> getTopTenByIncome() throws ServiceException;

    List<FollowDealTopTenDto> getTopTenByFollowIncome() throws ServiceException;

    /**
     * The boxed Boolean throws NullPointerException when unboxed to boolean if the result is null.
     */
    Boolean dealLoginExists(Long login) throws ServiceException;

    void clearAllRecommend();

    void updateRecommend(FollowDealRecommendUpdateEntity entity) throws ServiceException;

    Long getDealIdByDealLogin(Long login) throws ServiceException;

    /**
     * This returns a primitive boolean, so it never yields null.
     */
    boolean verifyDealLogin(FollowDealTable data) throws ServiceException;

    /**
     * The result is a boxed Integer, so the same null-unboxing rule applies.
     */
    Integer autoApproveDealApply() throws ServiceException;

    boolean approveSingleDealApply(Long loginId) throws ServiceException;

    void approveCheckDealApply(Long login, Integer checkId, Integer status, String desc) throws ServiceException;
}
