/*
 * Counts and pages wallet rows for one search entity, so a total and its page share the same
 * filters.
 */
package com.crm.follow.dao.mapper;

import com.crm.rely.backend.core.entity.follow.wallet.FollowWalletSearchEntity;
import com.crm.rely.backend.core.pojo.table.FollowWalletTable;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface FollowWalletMapper {

    Integer countList(FollowWalletSearchEntity entity);

    List<FollowWalletTable> pageList(FollowWalletSearchEntity entity);
}
