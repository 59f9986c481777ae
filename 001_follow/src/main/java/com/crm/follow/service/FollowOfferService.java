/*
 * Declares offer CRUD, all throwing ServiceException: a paged list driven by a servers search-page
 * entity, add and update returning an Integer, lookup by offer id or by proId, and delete by id.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.accountpro.offer.FollowOfferDto;
import com.crm.rely.backend.core.entity.follow.accountpro.offer.FollowOfferAddEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.offer.FollowOfferUpdateEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.servers.FollowServersFollowSearchPageEntity;
import com.crm.rely.backend.exception.ServiceException;

public interface FollowOfferService {

    ResultWithPagerDto<FollowOfferDto> getFollowOfferList(FollowServersFollowSearchPageEntity entity) throws ServiceException;

    Integer addOffer(FollowOfferAddEntity entity) throws ServiceException;

    FollowOfferDto getFollowOffer(Integer id) throws ServiceException;

    /**
     * Looks up by proId rather than by the offer id that getFollowOffer and deleteOfferById take.
     */
    FollowOfferDto getFollowOfferByProId(Integer proId) throws ServiceException;

    Integer updateOffer(FollowOfferUpdateEntity entity) throws ServiceException;

    void deleteOfferById(Integer id) throws ServiceException;
}
