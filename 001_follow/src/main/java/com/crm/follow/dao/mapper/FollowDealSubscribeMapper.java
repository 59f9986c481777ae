/*
 * Declares subscription queries. These are a count and page for a search, a count and list per
 * login, the logins tied to a customer, and an order status update.
 */
package com.crm.follow.dao.mapper;

import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeInfoEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeLoginSearchListEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeSearchListEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;
import com.crm.rely.backend.core.pojo.view.CustomLoginView;
import com.crm.rely.backend.core.pojo.view.FollowDealSubscribeSearchView;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface FollowDealSubscribeMapper {

    /**
     * The count and the page share one search entity, so the total and the rows use the same
     * filter.
     */
    Integer countList(FollowDealSubscribeSearchListEntity entity);

    List<FollowDealSubscribeSearchView> pageList(FollowDealSubscribeSearchListEntity entity);

    List<CustomLoginView> getSubscribeLoginsByCustomId(FollowDealSubscribeInfoEntity infoEntity);

    List<FollowDealSubscribeTable> loginList(FollowDealSubscribeLoginSearchListEntity entity);

    Integer countLoginList(FollowDealSubscribeLoginSearchListEntity entity);

    /**
     * Returns the number of rows MyBatis reports as updated; 0 means no order with that id
     * matched.
     */
    int updateOrderStatus(@Param("id") Long orderId);
}
