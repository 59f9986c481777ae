/*
 * Declares a daily calculation that returns an Integer result.
 */
package com.crm.follow.task.service;

public interface FollowDailyService {

    Integer calc() throws Exception;

}
