/*
 * Stores equity records in the database and keeps, in Redis, a per-day list of each account's
 * lowest and highest balance and equity. calcMinMaxBalance reads today's list, folds in the
 * current balance and equity of every account the deal service returns, writes the list back and
 * deletes the list from five days earlier. findByDate reads one account's entry back for a given
 * date. All Redis access goes through the key built by getDealPrefixByDate, so a list is found
 * only under the same calendar day it was written for.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.repository.FollowEquityRecordRepository;
import com.crm.follow.task.service.FollowDealService;
import com.crm.follow.task.service.FollowEquityRecordService;
import com.crm.rely.backend.core.entity.follow.daily.FollowDailyAccountEntity;
import com.crm.rely.backend.core.entity.follow.report.FollowEquityRecordAddEntity;
import com.crm.rely.backend.core.pojo.table.FollowEquityRecordTable;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class FollowEquityRecordServiceImpl implements FollowEquityRecordService {
    private final Logger logger = LoggerFactory.getLogger(FollowEquityRecordServiceImpl.class);


    @Autowired
    private FollowEquityRecordRepository followEquityRecordRepository;
    @Autowired
    private RedisService redisService;

    @Autowired
    private FollowDealService followDealService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void save(FollowEquityRecordAddEntity entity) throws Exception {
        // The timestamp is set on the input before copying so that copyProperties carries it into
        // the row; any addTime the caller passed is overwritten.
        entity.setAddTime(new Date());
        FollowEquityRecordTable table = new FollowEquityRecordTable();
        // Only readable properties whose names match a writable property on the table object are
        // copied; table fields with no counterpart stay unset.
        BeanUtils.copyProperties(entity, table);
        followEquityRecordRepository.save(table);
    }

    @Override
    public void calcMinMaxBalance() throws Exception {
        Date now = new Date();
        String redisPrefix = getDealPrefixByDate(now);
        // The key is formatted to the day, so every run within one day reads and rewrites the same
        // list.
        List<FollowDailyAccountEntity> entities = redisService.getList(redisPrefix, FollowDailyAccountEntity.class);
        if (CollectionUtils.isEmpty(entities)) {
            // When today has no list yet, such as on the first run after midnight or after the key
            // was removed, an empty list is used, so every account gets a new entry seeded from
            // its current values.
            entities = Lists.newArrayList();
        }
        List<AccountInfoView> views = followDealService.findAllDealAccountInfo();
        FollowDailyAccountEntity entity;
        for (AccountInfoView view : views) {
            // Linear search by login. A login can hold at most one entry, because a new entry is
            // added only when this search finds none.
            entity = entityContain(entities, view.getLogin());
            if (entity != null) {
                // Example: stored max 1000 and min 800 with a current balance of 1200 gives max
                // 1200 and leaves min at 800. Equity is widened the same way, independently of
                // balance.
                if (view.getBalance() > entity.getMaxBalance()) {
                    entity.setMaxBalance(view.getBalance());
                }
                if (view.getBalance() < entity.getMinBalance()) {
                    entity.setMinBalance(view.getBalance());
                }
                if (view.getEquity() > entity.getMaxEquity()) {
                    entity.setMaxEquity(view.getEquity());
                }
                if (view.getEquity() < entity.getMinEquity()) {
                    entity.setMinEquity(view.getEquity());
                }
            } else {
                // On an account's first sighting of the day, min and max both equal the current
                // value, and later runs only widen that range.
                entity = new FollowDailyAccountEntity();

                entity.setLogin(view.getLogin());
                entity.setMinBalance(view.getBalance());
                entity.setMaxBalance(view.getBalance());
                entity.setMinEquity(view.getEquity());
                entity.setMaxEquity(view.getEquity());


                entities.add(entity);
            }
        }
        // The whole list is written back, including entries for accounts the deal service no
        // longer returned.
        redisService.saveList(redisPrefix, entities);
        // Example: a run on the 15th deletes the list keyed to the 10th, and the lists for the
        // 11th to the 15th stay readable by findByDate.
        Date historyDate = DateUtil.addDate(now, -5);
        removeListByDate(historyDate);
    }

    @Override
    public FollowDailyAccountEntity findByDate(Date date, Long login) throws Exception {
        String prefix = getDealPrefixByDate(date);
        List<FollowDailyAccountEntity> entities = redisService.getList(prefix, FollowDailyAccountEntity.class);
        FollowDailyAccountEntity found = null;
        // Returns the first entry whose login matches, or null when the day's list has no such
        // login.
        for (FollowDailyAccountEntity entity : entities) {
            if (entity.getLogin().equals(login)) {
                found = entity;
                break;
            }
        }
        return found;
    }

    @Override
    public void removeListByDate(Date date) throws Exception {
        // Deletes the entire day's list, covering every account at once.
        redisService.remove(getDealPrefixByDate(date));

    }

    private String getDealPrefix() {
        return getDealPrefixByDate(new Date());
    }

    //当天账户最大/最小余额与净值记录的Redis键
    private String getDealPrefixByDate(Date date) {
        // The pattern yields the constant text, an underscore and an eight-digit yyyyMMdd day in
        // the JVM default time zone, so day boundaries follow that zone. A new formatter per call
        // means no SimpleDateFormat instance is shared between the scheduler threads.
        return String.format("%s_%s", "FOLLOW_DEAL_ACCOUNT_PREFIX", new SimpleDateFormat("yyyyMMdd").format(date));
    }

    //判断实体类List中是否包含该account的实体类
    private FollowDailyAccountEntity entityContain(List<FollowDailyAccountEntity> entities, Long login) {
        for (FollowDailyAccountEntity entity : entities) {
            // Long.equals compares the boxed values, so two different Long objects holding the
            // same login still match.
            if (entity.getLogin().equals(login)) {
                return entity;
            }
        }
        return null;
    }
}
