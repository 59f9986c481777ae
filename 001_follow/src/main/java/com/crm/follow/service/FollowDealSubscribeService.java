/*
 * Declares the subscription contract that links deal logins to follow logins. It covers existence
 * checks, single and paged searches, creation, three update variants, deletion, an info lookup and
 * an account-permission restore. Every method declares ServiceException.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.deal.subscribe.FollowDealSubscribeInfoDto;
import com.crm.rely.backend.core.dto.follow.deal.subscribe.FollowDealSubscribeLoginSearchDto;
import com.crm.rely.backend.core.dto.follow.deal.subscribe.FollowDealSubscribeSearchDto;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeActivityHundredUpdateEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeAddEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeDeleteEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeInfoEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeLoginSearchListEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeSearchListEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeUpdateEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealUnSubscribeActivityHundredUpdateEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * Subscription checks and CRUD between deal logins and follow logins.
 */
public interface FollowDealSubscribeService {

    /**
     * The three single-login checks return a primitive boolean, so the result is true or false and
     * never null.
     */
    boolean existSubscribeByDealLoginAndFollowLogin(Long dealLogin, Long followLogin) throws ServiceException;

    boolean existSubscribeByDealLogin(Long dealLogin) throws ServiceException;

    boolean existSubscribeByFollowLogin(Long followLogin) throws ServiceException;

    /**
     * The batch forms return void rather than boolean, so they give the caller no yes/no answer.
     * This one pairs a single deal login with a list of follow logins.
     */
    void existSubscribeByFollowLogins(Long dealLogin, List<Long> followLogins) throws ServiceException;

    /**
     * Takes only a list of deal logins, with no follow login, and also returns void.
     */
    void existSubscribeByDealLogins(List<Long> dealLogins) throws ServiceException;

    BaseResultDto<FollowDealSubscribeSearchDto> searchSingle(Long id) throws ServiceException;

    FollowDealSubscribeTable getById(Long id) throws ServiceException;

    /**
     * Takes the same search entity as pageSearchPageList, but this variant returns a bare list
     * with no pager data.
     */
    List<FollowDealSubscribeSearchDto> pageSearchList(FollowDealSubscribeSearchListEntity entity) throws ServiceException;

    ResultWithPagerDto<FollowDealSubscribeSearchDto> pageSearchPageList(FollowDealSubscribeSearchListEntity entity) throws ServiceException;

    ResultWithPagerDto<FollowDealSubscribeLoginSearchDto> searchList(FollowDealSubscribeLoginSearchListEntity entity) throws ServiceException;

    void add(FollowDealSubscribeAddEntity addEntity) throws ServiceException;

    /**
     * There are three update overloads. Java picks one by the compile-time type of the argument,
     * so passing null without a cast fails to compile as ambiguous.
     */
    void update(FollowDealSubscribeUpdateEntity updateEntity) throws ServiceException;

    void update(FollowDealSubscribeActivityHundredUpdateEntity updateEntity) throws ServiceException;

    void update(FollowDealUnSubscribeActivityHundredUpdateEntity updateEntity) throws ServiceException;

    void delete(FollowDealSubscribeDeleteEntity deleteEntity) throws ServiceException;

    List<FollowDealSubscribeInfoDto> info(FollowDealSubscribeInfoEntity infoEntity) throws ServiceException;

	/**
	 * Takes a bare Long account and returns BaseResultDto with an Object payload, so callers get
	 * no typed result.
	 */
	BaseResultDto<Object> restoreAccountPermissions(Long account) throws ServiceException;
}
