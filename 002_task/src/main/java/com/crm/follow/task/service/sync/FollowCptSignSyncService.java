/*
 * Runs one check of a fixed list of trade tables through
 * FollowCptSignService.checkWithdrawalByCptInfoCode as a Runnable task. The service and the list
 * are set at construction and read once when run() executes.
 */
package com.crm.follow.task.service.sync;

import com.crm.follow.task.service.FollowCptSignService;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FollowCptSignSyncService implements Runnable {


    private final Logger logger = LoggerFactory.getLogger(FollowCptSignSyncService.class);

    private FollowCptSignService followCptSignService;

    private List<TradeDwTable> dwTables;

    public FollowCptSignSyncService(FollowCptSignService followCptSignService,
                                    List<TradeDwTable> dwTables) {
        this.followCptSignService = followCptSignService;
        this.dwTables = dwTables;
    }

    @Override
    public void run() {
        try {
            followCptSignService.checkWithdrawalByCptInfoCode(dwTables);
        } catch (Exception e) {
            // Any exception stops here, so run() returns normally and only the exception's message
            // is logged.
            logger.error(e.getMessage());
        }
    }
}
