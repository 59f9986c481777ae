/*
 * Declares equity record storage. save takes an add entity, findByDate returns one daily account
 * entity for a date and login, removeListByDate takes a calculation date, and calcMinMaxBalance
 * takes no input.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.entity.follow.daily.FollowDailyAccountEntity;
import com.crm.rely.backend.core.entity.follow.report.FollowEquityRecordAddEntity;

import java.util.Date;

public interface FollowEquityRecordService {

    void save(FollowEquityRecordAddEntity entity) throws Exception;

    void calcMinMaxBalance() throws Exception;

    FollowDailyAccountEntity findByDate(Date date, Long login) throws Exception;

    void removeListByDate(Date calcTime) throws Exception;
}
