/*
 * Declares commission calculation: a full run, a run for one subscription id, or a run for a list
 * of them with a status.
 */
package com.crm.follow.task.service;

import java.util.List;

public interface FollowCommissionService {

    Integer calc() throws Exception;

    void calcBySubscribeList(List<Long> subscribeIdList, int status) throws Exception;

    void checkSubscribeAndCalcCommission() throws Exception;

    void calcBySubscribeId(Long id, int status) throws Exception;

}
