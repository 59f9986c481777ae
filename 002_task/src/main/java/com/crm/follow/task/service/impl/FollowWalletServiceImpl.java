/*
 * Merges incoming wallet records into stored ones, keyed by customer id. One query loads the
 * stored rows for all incoming customer ids. Each incoming record that matches one takes the
 * stored amount added to its own and the stored id, and is queued for update. The rest are
 * time-stamped and queued for insert. Both batch writes run in one transaction that rolls back on
 * any exception.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowWalletMapper;
import com.crm.follow.task.service.FollowWalletService;
import com.crm.rely.backend.core.pojo.table.FollowWalletTable;

import java.util.Date;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class FollowWalletServiceImpl implements FollowWalletService {

    @Autowired
    private FollowWalletMapper followWalletMapper;

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void batchSave(List<FollowWalletTable> records) {
        // A null or empty list returns before any query, so nothing is written.
        if (CollectionUtils.isEmpty(records)) {
            return;
        }

        // One timestamp is shared by every record in the batch, so all modify and add times match.
        Date now = new Date();
        // Null customer ids are left out of the query, so those records never match a stored row
        // and are inserted.
        List<Long> customIds = Lists.newArrayList();
        for (FollowWalletTable table : records) {
            if (table.getCustomId() != null) {
                customIds.add(table.getCustomId());
            }
        }
        List<FollowWalletTable> existTables = followWalletMapper.findAllByCustomIdIn(customIds);
        List<FollowWalletTable> insertTables = Lists.newArrayList();
        List<FollowWalletTable> updateTables = Lists.newArrayList();

        // Incoming records are changed in place, so the caller's objects end up holding the summed
        // amount and the stored id.
        for (FollowWalletTable walletTable : records) {
            boolean exists = false;
            for (FollowWalletTable existTable : existTables) {
                if (existTable.getCustomId().equals(walletTable.getCustomId())) {
                    // 金额叠加
                    walletTable.setWalletAmount(walletTable.getWalletAmount().add(existTable.getWalletAmount()));
                    // Copying the stored id points the update at the existing row. For example, a
                    // stored 100 plus an incoming 25 is written back as 125.
                    walletTable.setId(existTable.getId());
                    exists = true;
                    break;
                }
            }

            if (exists) {
                walletTable.setModifyTime(now);
                updateTables.add(walletTable);
            } else {
                walletTable.setAddTime(now);
                insertTables.add(walletTable);
            }
        }

        // Updates run before inserts. Each call is skipped when its list is empty.
        if (!CollectionUtils.isEmpty(updateTables)) {
            followWalletMapper.batchUpdate(updateTables);
        }

        if (!CollectionUtils.isEmpty(insertTables)) {
            followWalletMapper.batchSave(insertTables);
        }
    }
}
