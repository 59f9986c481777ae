/*
 * Declares the lucky-draw side of competitions: picking entries for a competition and its end
 * date, reading them back by that pair or by id, paged search, status updates, narrowing sign rows
 * against an end date, and a credit check over the entries.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptLuckyDto;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptLuckySearchEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptLuckyUpdateEntity;
import com.crm.rely.backend.core.pojo.table.FollowCptLuckyTable;
import com.crm.rely.backend.core.pojo.table.FollowCptSignTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;

public interface FollowCptLuckyService {

    BaseResultWithPagerDto<List<FollowCptLuckyDto>> searchList(FollowCptLuckySearchEntity entity) throws ServiceException;

    // 为特定竞赛指定参加抽奖的用户
    void pickCptLucky(Long cptId, Date cptEndDate) throws ServiceException;

    /**
     * Takes end date first and competition id second, the reverse of pickCptLucky, so keep the
     * order straight.
     */
    List<FollowCptLuckyTable> getByDateAndCptId(Date cptEndDate, Long cptId) throws ServiceException;

    void updateStatusById(FollowCptLuckyUpdateEntity entity) throws ServiceException;

    FollowCptLuckyDto getById(Long id) throws ServiceException;

    /**
     * Narrows the given sign rows against cptEndDate.
     */
    List<FollowCptSignTable> filterDepositAccount(List<FollowCptSignTable> signs, Date cptEndDate) throws Exception;

    /**
     * Takes no arguments, so the implementation alone decides which entries it checks.
     */
    void checkCptLuckyCredit() throws ServiceException;

}
