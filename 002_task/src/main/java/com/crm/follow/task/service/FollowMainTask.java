package com.crm.follow.task.service;

/**
 * 跟单系统定时器
 *
 * */
public interface FollowMainTask {
    /*
     * 启动跟单系统每日任务
     * */
    void startDaily();

    /*
     * 启动跟单系统返佣任务
     * */
    void startCommission();

    /*
     * 订阅的历史抽拥
     * */
    void calcSubscribeCommission();

    /*
     * 查询所有订阅关系并设置最大值和最小值
     * */
    void calcBalance();

    /*
     * 检查到期解注
     * */
    void checkUnsubscribe();

    /*
     * 启动CPT策略跟单系统定时任务
     * */
    void startCpt();

    /*
     * 启动跟单账户评分-计算周期净值
     * */
    void startFollowDealScore();

    /*
     * 跟单账户僵尸账户计算
     * */
    void clearFollowDealZombies();

    /*
     * 从信号表计算跟单账户策略P&L
     * */
    Integer startFollowSignalCalculate();

    /*
     * 自动审核跟单者申请
     * */
    void autoApproveDealApply();
}
