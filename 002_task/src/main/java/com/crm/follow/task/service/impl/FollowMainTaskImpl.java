/*
 * Drives the follow module's scheduled jobs. Each is a Spring @Scheduled method that calls one or
 * more services and logs failures instead of passing them on. The nightly startDaily job sends six
 * calculations to a shared executor, waits for all of them and runs the dealer display calculation
 * only when every one reports code 200. The other jobs run at fixed times shortly after midnight
 * (commission, deal score, competition, zombie cleanup) or repeat with a fixed delay (balance
 * range, unsubscribe check, apply approval, signal equity saving). checkUnsubscribe holds a lock
 * taken from an injected FollowUnsubscribeLock bean while it works.
 */
package com.crm.follow.task.service.impl;

import com.alibaba.fastjson.JSON;
import com.crm.follow.task.configuration.FollowUnsubscribeLock;
import com.crm.follow.task.service.FollowCommissionService;
import com.crm.follow.task.service.FollowCptLuckyService;
import com.crm.follow.task.service.FollowCptTaskService;
import com.crm.follow.task.service.FollowDailyDisplayService;
import com.crm.follow.task.service.FollowDailyService;
import com.crm.follow.task.service.FollowDealFsFeignService;
import com.crm.follow.task.service.FollowDealService;
import com.crm.follow.task.service.FollowDealSignalService;
import com.crm.follow.task.service.FollowDealSubscribeService;
import com.crm.follow.task.service.FollowEquityRecordService;
import com.crm.follow.task.service.FollowMainTask;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class FollowMainTaskImpl implements FollowMainTask {

    private Logger logger = LoggerFactory.getLogger(FollowMainTaskImpl.class);//日志

    @Autowired
    private ListeningExecutorService listeningExecutorService;

    /**
     * These three fields share the type FollowDailyService. When several beans match one type,
     * Spring falls back to the field name to choose one, so renaming a field can change which bean
     * is injected or stop startup.
     */
    @Autowired
    private FollowDailyService followDailyTradeService;

    @Autowired
    private FollowDailyService followDailyAccountService;

    @Autowired
    private FollowDailyService followDailyDwService;

    @Autowired
    private FollowCommissionService followCommissionService;
    @Autowired
    private FollowDailyDisplayService followDailyDisplayService;

    @Autowired
    private FollowEquityRecordService followEquityRecordService;

    @Autowired
    private FollowDealSubscribeService followDealSubscribeService;


    @Autowired
    private FollowCptTaskService followCptTaskService;
    /**
     * This field has the same type as followDailyDisplayService, and followDealScoreServiceTask
     * has the same type as followCptTaskService, so here too the field name can decide which bean
     * is injected.
     */
    @Autowired
    private FollowDailyDisplayService followDailyDisplayByPrevService;


    @Autowired
    private FollowCptTaskService followDealScoreServiceTask;

    @Autowired
    private FollowDealService followDealService;
    @Autowired
    private FollowCptLuckyService followCptLuckyService;

    @Autowired
    private FollowDealSignalService followDealSignalService;

    @Autowired
    private FollowUnsubscribeLock followUnsubscribeLock;

    @Autowired
    private FollowDealFsFeignService followDealFsFeignService;

    /**
     * The cron fires at 00:00:10 every day.
     */
    @Override
    @Scheduled(cron = "10 0 0 * * ?")
    public void startDaily() {
        List<ListenableFuture<Integer>> futures = Lists.newArrayList();
        // Each task catches its own exception and returns 400. A failing task therefore never
        // fails the combined future; it only blocks the display step below.
        futures.add(listeningExecutorService.submit(() -> {
            try {
                return followDailyTradeService.calc();
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e.getMessage());
                return 400;
            }
        }));
        futures.add(listeningExecutorService.submit(() -> {
            try {
                return followDailyAccountService.calc();
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e.getMessage());
                return 400;
            }
        }));
        futures.add(listeningExecutorService.submit(() -> {
            try {
                return followDailyDwService.calc();
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e.getMessage());
                return 400;
            }
        }));

        futures.add(listeningExecutorService.submit(() -> {
            try {
                // startFollowSignalCalculate already maps its own failures to 400, and this catch
                // covers anything thrown outside that call.
                return startFollowSignalCalculate();
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e.getMessage());
                return 400;
            }
        }));

        futures.add(listeningExecutorService.submit(() -> {
            try {
               return followDealScoreServiceTask.saveSignEquitySnapshotToRedis();
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e.getMessage());
                return 400;
            }
        }));

        futures.add(listeningExecutorService.submit(() -> {
            try {
                return followDealService.clearZombies();
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e.getMessage());
                return 400;
            }
        }));

        try {
            // 等待所有任务完成
            ListenableFuture<List<Integer>> all = Futures.allAsList(futures);
            // allAsList returns the results in submission order. get blocks the scheduler thread
            // until all six tasks finish, with no timeout. If a task is cancelled or throws, get
            // throws, the catch below only logs it, and the display step is skipped.
            List<Integer> results = all.get(); // 阻塞等待

            // 检查是否所有结果都是 200
            boolean allSuccess = true;
            for (Integer result : results) {
                // Any value other than 200 counts as a failure. Example: results [200, 200, 400,
                // 200, 200, 200] set allSuccess to false, so calcAllDealer does not run that
                // night.
                if (result != 200) {
                    allSuccess = false;
                    break;
                }
            }

            // 如果所有结果都是 200，则执行回调逻辑
            if (allSuccess) {
                followDailyDisplayByPrevService.calcAllDealer();
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Carries no schedule, so it runs only when called directly through the interface.
     */
    @Override
    @Deprecated
    public void startCommission() {
        try {
            followCommissionService.calc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cron fires at 00:10:00 every day.
     */
    @Override
    @Scheduled(cron = "0 10 0 * * ?")
    public void calcSubscribeCommission() {
        try {
            followCommissionService.checkSubscribeAndCalcCommission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With fixedDelay, the next run starts 30 seconds after the previous one ends, so runs of this
     * method never overlap.
     */
    @Scheduled(fixedDelay = (1000 * 30))
    @Override
    public void calcBalance() {
        try {
            followEquityRecordService.calcMinMaxBalance();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    @Override
    @Scheduled(fixedDelay = (1000 * 60))
    public void checkUnsubscribe() {
        try {
            // The lock comes from the FollowUnsubscribeLock bean, so other code using the same
            // lock cannot run at the same time as this search. The finally block releases the lock
            // even when the search throws.
            followUnsubscribeLock.lock.lock();
            followDealSubscribeService.findAvailableUnsubscribe();
        } catch (Exception e) {
            logger.error(e.getMessage());
        }finally {
            followUnsubscribeLock.lock.unlock();
        }
    }

    /**
     * The cron fires at 00:20:00. The snapshot is saved before calculate runs, and if saving
     * throws, calculate is skipped.
     */
    @Override
    @Scheduled(cron = "0 20 0 * * ?")
    public void startCpt(){

        try {
            followCptTaskService.saveSignEquitySnapshotToRedis();
            followCptTaskService.calculate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The cron fires at 00:03:00. The same bean also saves a snapshot inside startDaily at
     * 00:00:10.
     */
    @Override
    @Scheduled(cron = "0 3 0 * * ?")
    public void startFollowDealScore(){
        try {
            followDealScoreServiceTask.calculate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cron fires at 00:30:00. If the zombie retry throws, the lucky credit check is skipped
     * for that run.
     */
    @Override
    @Scheduled(cron = "0 30 0 * * ?")
    public void clearFollowDealZombies(){
        try {
            followDealService.retryDeleteZombies();
            followCptLuckyService.checkCptLuckyCredit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Also called from startDaily, which uses the returned 200 or 400 code to decide whether to
     * run the display step.
     */
    @Override
    public Integer startFollowSignalCalculate(){
        try {
            followDealSignalService.calc();
            return 200;
        } catch (Exception e) {
            logger.error(e.getMessage());
            e.printStackTrace();
            return 400;
        }
    }


    /**
     * 信号源自动审批补偿
     */
    @Override
    @Scheduled(fixedDelay = 5 * 60 * 1000) // 每5分钟执行一次
    public void autoApproveDealApply() {
        try {
            // The result is logged at info level whatever code it carries; only thrown exceptions
            // reach the error log.
            BaseResultDto<Integer> result = followDealFsFeignService.autoApproveDealApply();
            logger.info("信号源自动审批补偿完成,result:{}", JSON.toJSONString(result));
        } catch (Exception e) {
            logger.error("信号源自动审批补偿任务失败", e);
        }
    }

    /**
     * This method is not part of the interface. It runs 60 seconds after the previous run ends and
     * passes the current time each run.
     */
    @Scheduled(fixedDelay = (1000 * 60))
    public void startFollowSignalEquityTask() {
        try {
            followDealSignalService.saveHwmByDate(new Date());
        } catch (Exception e) {
           logger.error(e.getMessage());
        }
    }



}
