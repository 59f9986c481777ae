/*
 * Looks up and creates scoring periods stored as FollowDealScorePeriodTable rows. Weekly and
 * monthly periods are found by a date through the mapper, while the ALL period is found by its
 * type alone. New weekly or monthly rows get the next serial for their type and are saved through
 * the repository. Failures in either public method are logged and rethrown as ServiceException.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowDealScorePeriodMapper;
import com.crm.follow.task.dao.repository.FollowDealScorePeriodRepository;
import com.crm.follow.task.service.FollowDealScorePeriodService;
import com.crm.rely.backend.core.enums.FollowDealScorePeriodTypeEnum;
import com.crm.rely.backend.core.pojo.table.FollowDealScorePeriodTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FollowDealScorePeriodServiceImpl implements FollowDealScorePeriodService {

    private static final Logger log = LoggerFactory.getLogger(FollowDealScorePeriodServiceImpl.class);

    @Autowired
    private FollowDealScorePeriodMapper followDealScorePeriodMapper;
    @Autowired
    private FollowDealScorePeriodRepository followDealScorePeriodRepository;

    /**
     * Weekly and monthly lookups pass the date to the mapper, while the ALL lookup ignores the
     * date. A null or unrecognised periodType matches no branch and returns null.
     */
    @Override
    public FollowDealScorePeriodTable findValidDataByTimeAndPeriodType(Date date, Integer periodType) throws ServiceException {
        try {
            if (FollowDealScorePeriodTypeEnum.WEEKLY.getCode().equals(periodType)
                || FollowDealScorePeriodTypeEnum.MONTHLY.getCode().equals(periodType)) {
                return followDealScorePeriodMapper.findByPeriodTypeAndDateEt(periodType, date);
            } else if (FollowDealScorePeriodTypeEnum.ALL.getCode().equals(periodType)) {
                return followDealScorePeriodMapper.findByPeriodType(periodType);
            }

            return null;
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public FollowDealScorePeriodTable createAndReturnNewPeriod(Date date, Integer periodType) throws ServiceException {
        try {
            if (FollowDealScorePeriodTypeEnum.WEEKLY.getCode().equals(periodType)) {
                FollowDealScorePeriodTable table = new FollowDealScorePeriodTable();
                table.setAddTime(new Date());
                table.setPeriodType(periodType);
                // The serial is numbered per period type and is computed before the save. For
                // example, if the highest weekly serial is 4, the new weekly row gets 5.
                table.setPeriodSerial(getNextSerial(periodType));
                table.setStartTime(date);
                // A weekly period spans seven days from date, so a start on the 1st ends on the
                // 8th. The monthly branch below instead ends one calendar month later.
                table.setEndTime(DateUtil.addDate(date, 7));
                table = followDealScorePeriodRepository.save(table);

                return table;
            } else if (FollowDealScorePeriodTypeEnum.MONTHLY.getCode().equals(periodType)) {
                FollowDealScorePeriodTable table = new FollowDealScorePeriodTable();
                table.setAddTime(new Date());
                table.setPeriodType(periodType);
                table.setPeriodSerial(getNextSerial(periodType));
                table.setStartTime(date);
                table.setEndTime(DateUtil.addMonth(date, 1));
                table = followDealScorePeriodRepository.save(table);

                return table;
            }

            // The ALL type and any other code create nothing here and return null.
            return null;
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    private Integer getNextSerial(Integer periodType) throws ServiceException {
        Integer serial = followDealScorePeriodMapper.findMaxPeriodSerialByPeriodType(periodType);
        // Having no rows yet gives null, and a stored maximum of 0 is treated the same way, so
        // numbering starts at 1.
        if (null == serial || serial == 0) {
            return 1;
        }
        return serial + 1;
    }

}
