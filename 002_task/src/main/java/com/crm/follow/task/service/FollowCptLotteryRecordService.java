package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptLotteryRecordDto;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptLotteryRecordAddEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptLotteryRecordSearchEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * Lottery records for competitions; batchSave takes the same add entities as add.
 */
public interface FollowCptLotteryRecordService {

    void add(FollowCptLotteryRecordAddEntity entity) throws ServiceException;

    void batchSave(List<FollowCptLotteryRecordAddEntity> entities) throws ServiceException;

    /**
     * Returns one page of records matching the search entity.
     */
    BaseResultWithPagerDto<List<FollowCptLotteryRecordDto>> searchList(FollowCptLotteryRecordSearchEntity entity) throws ServiceException;

}
