/*
 * Declares dealer display data: recomputing it for all dealers, for a given day or from a view,
 * building one display row from a deal record, and reading a dealer's display by login.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.follow.daily.FollowDisplayDto;
import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.core.pojo.table.FollowDisplayTable;

import java.util.Date;

public interface FollowDailyDisplayService {

    void calcAllDealer() throws Exception;

    void calcAllDealerByDate(Date prevDay) throws Exception;

    FollowDisplayDto getDisplayByDealLogin(Long dealLogin) throws Exception;
    FollowDisplayTable calcByFollowDeal(FollowDealTable followDeal) throws Exception;

    void calcAllFromView() throws Exception;
}
