/*
 * Declares the deal contract over deal table rows and their DTOs: single and paged searches,
 * creation, updates, deletion, approval, login checks, top-ten lists and recommendation flags.
 * Most methods throw ServiceException. The exceptions are data, getCardInfo and clearAllRecommend,
 * which declare no checked exception, so callers see only unchecked failures from them.
 */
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

    List<AccountDropdownDto> data(Long customId);

    /**
     * The searchRole int is passed alongside the id, and the DTO comes back wrapped in
     * BaseResultDto rather than bare.
     */
    BaseResultDto<FollowDealSearchDto> searchSingle(Long id, int searchRole) throws ServiceException;

    FollowDealTable getById(Long id) throws ServiceException;

    /**
     * Takes the same search entity as pageSearchPageList, but this variant returns a plain list
     * with no ResultWithPagerDto wrapper and so no pager data.
     */
    List<FollowDealSearchDto> pageSearchList(FollowDealSearchListEntity entity) throws ServiceException;

    ResultWithPagerDto<FollowDealSearchDto> pageSearchPageList(FollowDealSearchListEntity entity) throws ServiceException;

    ResultWithPagerDto<FollowDealLoginSearchDto> searchList(FollowDealLoginSearchListEntity entity) throws ServiceException;

    FollowDealTable add(FollowDealAddEntity addEntity) throws ServiceException;

    void callbackVerifyPassword(Long id, Integer status) throws ServiceException;

    void update(FollowDealUpdateEntity entity) throws ServiceException;

    /**
     * This is an overload of update. Java picks this method or the other update by the
     * compile-time type of the entity, so a null argument needs a cast to compile.
     */
    void update(FollowDealAgentUpdateEntity entity) throws ServiceException;

    void delete(FollowDealDeleteEntity entity) throws ServiceException;

    void approve(FollowDealApproveEntity entity) throws ServiceException;

    /**
     * Returns void, so unlike dealLoginExists it gives the caller no value back. Any failure
     * surfaces as a thrown exception.
     */
    void existDealLogin(Long dealLogin) throws ServiceException;

    FollowDealCardDto getCardInfo(Long login);

    FollowDealTable getDealLogin(Long login) throws ServiceException;

    List<FollowDealTopTenDto> getTopTenByIncome() throws ServiceException;

    List<FollowDealTopTenDto> getTopTenByFollowIncome() throws ServiceException;

    /**
     * The return type is a boxed Boolean, so unboxing it in a condition throws
     * NullPointerException if an implementation returns null.
     */
    Boolean dealLoginExists(Long login) throws ServiceException;

    void clearAllRecommend();

    void updateRecommend(FollowDealRecommendUpdateEntity entity) throws ServiceException;

    Long getDealIdByDealLogin(Long login) throws ServiceException;

    boolean verifyDealLogin(FollowDealTable data) throws ServiceException;

    /**
     * Takes no input and returns a boxed Integer. approveSingleDealApply works on one application
     * by id and returns a primitive boolean instead.
     */
    Integer autoApproveDealApply() throws ServiceException;

    boolean approveSingleDealApply(Long id) throws ServiceException;

    /**
     * status and providerId are boxed Integers and reason is a String, so each may be null at the
     * call site.
     */
    void approveCheckDealApply(Long id, Integer status, Integer providerId, String reason) throws ServiceException;
}
