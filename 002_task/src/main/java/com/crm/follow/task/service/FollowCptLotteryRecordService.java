/*
 * Declares competition lottery records: adding one from an add entity, saving a list of the same
 * entity type in one call, and paging through them with a search entity.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptLotteryRecordDto;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptLotteryRecordAddEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptLotteryRecordSearchEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

public interface FollowCptLotteryRecordService {

    void add(FollowCptLotteryRecordAddEntity entity) throws ServiceException;

    /**
     * Takes add entities, not table rows, so a batch caller builds the same input it would pass to
     * add.
     */
    void batchSave(List<FollowCptLotteryRecordAddEntity> entities) throws ServiceException;

    BaseResultWithPagerDto<List<FollowCptLotteryRecordDto>> searchList(FollowCptLotteryRecordSearchEntity entity) throws ServiceException;

}
