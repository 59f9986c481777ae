package com.crm.follow.task.service;

public interface FollowDailyService {

    /**
     * Runs the daily calculation and returns an Integer.
     */
    Integer calc() throws Exception;

}
