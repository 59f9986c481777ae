/*
 * MyBatis mapper for competition lottery records. It inserts one or many rows, and pairs
 * countSearch with listSearch over the same search entity, giving a total alongside a list of
 * matching records.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.entity.follow.cpt.FollowCptLotteryRecordSearchEntity;
import com.crm.rely.backend.core.pojo.table.FollowCptLotteryRecordTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface FollowCptLotteryRecordMapper {
    void insert(FollowCptLotteryRecordTable table);

    void batchInsert(List<FollowCptLotteryRecordTable> tables);

    Integer countSearch(FollowCptLotteryRecordSearchEntity searchEntity);

    List<FollowCptLotteryRecordTable> listSearch(FollowCptLotteryRecordSearchEntity searchEntity);
}
