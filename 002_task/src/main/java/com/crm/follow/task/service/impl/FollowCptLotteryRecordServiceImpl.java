/*
 * Stores lottery records and pages through them. Single and batch inserts copy each add entity
 * onto a fresh table object before the mapper inserts it. Searches count first and list only when
 * the count is positive. In this code, single records come from FollowCptInfoServiceImpl, one for
 * each lottery adjustment.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowCptLotteryRecordMapper;
import com.crm.follow.task.service.FollowCptLotteryRecordService;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptLotteryRecordDto;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptLotteryRecordAddEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptLotteryRecordSearchEntity;
import com.crm.rely.backend.core.pojo.table.FollowCptLotteryRecordTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 跟投有奖信息表(FollowCptLotteryRecord)表服务实现
 *
 */
@Service
public class FollowCptLotteryRecordServiceImpl implements FollowCptLotteryRecordService {

    @Autowired
    private FollowCptLotteryRecordMapper followCptLotteryRecordMapper;

    /**
     * 根据添加实体保存抽奖记录
     *
     * @param entity 添加实体
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void add(FollowCptLotteryRecordAddEntity entity) throws ServiceException {
        FollowCptLotteryRecordTable table = FollowCptLotteryRecordTable.getInstance();
        // copyProperties fills the same-named fields of the fresh table object from the entity;
        // any field the entity lacks keeps the value from getInstance.
        BeanUtils.copyProperties(entity,table);
        this.followCptLotteryRecordMapper.insert(table);
    }

    /**
     * 根据添加实体列表批量保存抽奖记录
     *
     * @param entities 添加实体列表
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchSave(List<FollowCptLotteryRecordAddEntity> entities) throws ServiceException {
        // A null or empty list returns at once, so batchInsert is never called with zero rows.
        if(CollectionUtils.isEmpty(entities)){
            return;
        }
        List<FollowCptLotteryRecordTable> tableList = Lists.newArrayList();
        for(FollowCptLotteryRecordAddEntity entity : entities){
            FollowCptLotteryRecordTable table = FollowCptLotteryRecordTable.getInstance();
            BeanUtils.copyProperties(entity,table);
            tableList.add(table);
        }
        // All rows go in one batchInsert call, and an exception from it rolls the surrounding
        // transaction back.
        this.followCptLotteryRecordMapper.batchInsert(tableList);
    }

    /**
     * 通过搜索实体查找抽奖记录列表
     *
     * @param entity 搜索实体
     * @return 返回列表
     */
    @Override
    public BaseResultWithPagerDto<List<FollowCptLotteryRecordDto>> searchList(FollowCptLotteryRecordSearchEntity entity) throws ServiceException {
        // Same paging pattern as the campaign search: PageDto.format takes the count, and the list
        // query is skipped when the count is null or zero.
        Integer total = this.followCptLotteryRecordMapper.countSearch(entity);
        PageDto pageDto = PageDto.format(entity,total);
        if(total != null && total > 0){
            List<FollowCptLotteryRecordTable> tableList = this.followCptLotteryRecordMapper.listSearch(entity);
            List<FollowCptLotteryRecordDto> dtoList = Lists.newArrayList();
            for(FollowCptLotteryRecordTable table : tableList){
                dtoList.add(this.convertTableToDto(table));
            }
            return ResultWithPagerDto.success(pageDto,dtoList);
        }
        return ResultWithPagerDto.success(pageDto);
    }

    private FollowCptLotteryRecordDto convertTableToDto(final FollowCptLotteryRecordTable table) {
        // Only same-named properties are copied from the table row into the DTO.
        FollowCptLotteryRecordDto dto = new FollowCptLotteryRecordDto();
        BeanUtils.copyProperties(table,dto);
        return dto;
    }
}
