/*
 * Declares deal queries. These cover count and page pairs for a general search and for a per-login
 * search, and single lookups by id, login or status. They also cover daily top-ten rankings and
 * batched retrieval of apply ids.
 */
package com.crm.follow.dao.mapper;

import com.crm.rely.backend.core.entity.follow.deal.FollowDealLoginSearchListEntity;
import com.crm.rely.backend.core.entity.follow.deal.FollowDealSearchListEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.core.pojo.view.FollowDealLoginDataView;
import com.crm.rely.backend.core.pojo.view.FollowDealTopTenView;
import com.crm.rely.backend.core.pojo.view.FollowDealView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface FollowDealMapper {

    /**
     * countList and pageList take the same search entity, so the total and the page come from one
     * set of filters.
     */
    Integer countList(FollowDealSearchListEntity entity);

    List<FollowDealView> pageList(FollowDealSearchListEntity entity);

    /**
     * loginList and countLoginList form the same kind of pair for the per-login search entity.
     */
    List<FollowDealView> loginList(FollowDealLoginSearchListEntity entity);

    Integer countLoginList(FollowDealLoginSearchListEntity entity);

    FollowDealView getOne(@Param(value = "id") Long id, @Param(value = "expire") int expire);

    List<FollowDealLoginDataView> getApplyData(Long customId);

    FollowDealTable getOneByLoginAndStatus(@Param("login") Long login, @Param("status") Integer status);

    List<FollowDealTopTenView> getTopTenByDateOrderByIncome(@Param("date") Date date);

    List<FollowDealTopTenView> getTopTenByDateOrderByFollowIncome(@Param("date") Date date);

    /**
     * A method that returns one object or one Long, such as this one, makes MyBatis throw if the
     * query yields more than one row, and gives null when it yields none.
     */
    Long getIdByDealLoginAndStatusIn(@Param(value = "login") Long dealLogin,
                                     @Param(value = "status") List<Integer> status);

    Long getIdByDealLogin(@Param(value = "login") Long login);

    /**
     * Paged by a lastId and limit pair instead of an offset, with two status values as filters.
     */
    List<Long> getApproveFailedApplyIds(@Param(value = "status") Integer status,
                                        @Param(value = "masterStatus") Integer masterStatus,
                                        @Param(value = "lastId") Long lastId,
                                        @Param(value = "limit") Integer limit);
}
