/*
 * Declares keyed daily configuration access: reading the follow last date stored under a key, and
 * saving a row by its key.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.pojo.table.DailyConfigTable;

import java.util.Date;

public interface DailyConfigService {

    Date getFollowLastDate(String key) throws Exception;

    void saveByKey(DailyConfigTable dailyConfigTable) throws Exception;

}
