package com.crm.follow.task.service;

import com.crm.rely.backend.core.pojo.view.FollowTradeView;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface FollowTradeService {

    List<FollowTradeView> findValidInfo(Date calcTimeBefore);

    /**
     * Each Long key holds its own list of views.
     */
    Map<Long, List<FollowTradeView>> findUnClearInfoMap(Date calcTimeAfter) throws Exception;

    Integer countClosedByLoginAndTime(@Param("login") Long login, @Param("time") Date now);

    Integer countPositionByLoginAndTime(@Param("login") Long login, @Param("time") Date now);
}
