/*
 * Reads and updates date-valued configuration entries by string key through the repository. Both
 * methods require the key to exist already and throw a ServiceException when it does not, so
 * saving never creates a new key.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.repository.DailyConfigRepository;
import com.crm.follow.task.service.DailyConfigService;
import com.crm.rely.backend.core.pojo.table.DailyConfigTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 日常管理
 */
@Service
public class DailyConfigServiceImpl implements DailyConfigService {
    @Autowired
    private DailyConfigRepository dailyConfigRepository;

    @Override
    public Date getFollowLastDate(String key) throws Exception {
        // A missing key is an error rather than a default date, so a caller never runs with an
        // unset date.
        DailyConfigTable dailyConfigTable = dailyConfigRepository.getFirstByKey(key);
        if (dailyConfigTable == null) {
            throw new ServiceException("订单任务时间未配置");
        }
        return dailyConfigTable.getVal();
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void saveByKey(DailyConfigTable dailyConfigTable) throws Exception {
        // The incoming object is changed in place: it takes the id of the existing row, so save
        // updates that row instead of inserting a second row with the same key.
        DailyConfigTable existing = dailyConfigRepository.getFirstByKey(dailyConfigTable.getKey());
        if (existing != null) {
            dailyConfigTable.setId(existing.getId());
            dailyConfigRepository.save(dailyConfigTable);
        } else {
            // When the key is missing nothing is saved, and the same ServiceException as in
            // getFollowLastDate is thrown.
            throw new ServiceException("订单任务时间未配置");
        }

    }
}
