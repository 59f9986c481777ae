/*
 * Declares competition records: creating one for a start date and type, finding one by date, end
 * date, code, id or once-flag, and the admin add, update, delete and paged search. It also holds
 * the sign-up and lottery counters for a competition. Several lookups by info code take a customId
 * too, so their answer can depend on the calling customer. Reads for pages return FollowCptInfoDto
 * or FollowCptInfoFrontDto, while reads for other task code return FollowCptInfoTable rows.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptInfoDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptInfoFrontDto;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptInfoAddEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptInfoSearchEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptInfoUpdateEntity;
import com.crm.rely.backend.core.pojo.table.FollowCptInfoTable;
import com.crm.rely.backend.core.pojo.table.FollowCptSignTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;

public interface FollowCptInfoService {

    FollowCptInfoTable createCptInfo(Date startDate, Integer type) throws Exception;

    /**
     * Finds the competition of the type that holds the date; when createIfMissing is set and none is found, creates one.
     */
    FollowCptInfoTable getInfoByDateAndType(Date date, Integer type, boolean createIfMissing) throws Exception;

    /**
     * Returns only the id, so a caller that needs the whole row has to follow up with getById.
     */
    Long getIdByEndDateAndType(Date cptEndDate, Integer cptScoreType) throws Exception;

    FollowCptInfoTable getInfoByIsOnce(Integer isOnce) throws Exception;

    List<FollowCptInfoDto> getDropDown() throws Exception;

    void add(FollowCptInfoAddEntity entity) throws ServiceException;

    void updateById(FollowCptInfoUpdateEntity entity) throws ServiceException;

    void deleteById(Long id) throws ServiceException;

    FollowCptInfoDto searchById(Long id) throws ServiceException;

    BaseResultWithPagerDto<List<FollowCptInfoDto>> searchList(FollowCptInfoSearchEntity entity) throws ServiceException;

    FollowCptInfoTable getById(Long cptInfoId) throws ServiceException;

    void increaseSignAmount(Long cptId) throws ServiceException;

    /**
     * Returns the DTO for a code, while getTableByInfoCode returns the stored row for the same
     * code.
     */
    FollowCptInfoDto getByInfoCode(String infoCode) throws ServiceException;

    void increaseLottery(Long cptId) throws ServiceException;

    /**
     * Takes the sign row and an operation type, so one call can move both the sign amount and the
     * lottery count. increaseSignAmount and increaseLottery take only the competition id.
     */
    void operateSignAmountAndLottery(Long cptId, FollowCptSignTable followCptSign, Integer optType) throws ServiceException;

    FollowCptInfoDto getByInfoCodeUnderScope(String infoCode, Long customId) throws ServiceException;

    FollowCptInfoTable getTableByInfoCode(String cptInfoCode) throws ServiceException;

    FollowCptInfoDto getValidCptInfoByCode(String infoCode, Long customId) throws ServiceException;

    /**
     * 获取竞赛信息前台展示数据集
     */
    FollowCptInfoFrontDto getFrontPageData(String infoCode) throws ServiceException;

    /**
     * Returns one row for the date, while findAllPendingInfoByDate returns every match for the
     * same argument as a list.
     */
    FollowCptInfoTable findPendingInfoByDate(Date date) throws ServiceException;

    List<FollowCptInfoTable> findAllPendingInfoByDate(Date date) throws ServiceException;

    String getCurrentInfoCode(Long customId) throws ServiceException;

}
