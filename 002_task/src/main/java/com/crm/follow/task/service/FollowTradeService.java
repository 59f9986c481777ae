/*
 * Declares trade view queries. They cover a list before a calc time, a map of views grouped per
 * Long key after a calc time, and two Integer counts taken per login and time.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.pojo.view.FollowTradeView;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface FollowTradeService {

    List<FollowTradeView> findValidInfo(Date calcTimeBefore);

    Map<Long, List<FollowTradeView>> findUnClearInfoMap(Date calcTimeAfter) throws Exception;

    Integer countClosedByLoginAndTime(Long login, Date time);

    Integer countPositionByLoginAndTime(Long login, Date time);
}
