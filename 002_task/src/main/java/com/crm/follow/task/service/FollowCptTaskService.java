/*
 * Declares scheduled competition work: snapshotting sign-up equity to Redis, a full calculation
 * that returns a count, and weekly, monthly and one-off score runs for a date.
 */
package com.crm.follow.task.service;

import java.util.Date;

public interface FollowCptTaskService {

    /**
     * 保存竞赛报名账户权益快照至Redis
     *
     * @return 记录数
     * @throws Exception 业务层异常
     */
    Integer saveSignEquitySnapshotToRedis() throws Exception;

    Integer calculate() throws Exception;

    void calculateWeeklyScore(Date date) throws Exception;

    void calculateMonthlyScore(Date date) throws Exception;

    void calculateOnceCptScore(Date date) throws Exception;
}
