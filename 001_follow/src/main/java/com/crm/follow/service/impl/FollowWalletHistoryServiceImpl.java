/*
 * Persists wallet history records. add copies a FollowWalletHistoryAddEntity onto a new
 * FollowWalletHistoryTable and saves it through the repository, in a transaction that rolls back
 * on any exception. FollowWalletServiceImpl.update calls it inside its own transaction.
 */
package com.crm.follow.service.impl;

import com.crm.follow.dao.repository.FollowWalletHistoryRepository;
import com.crm.follow.service.FollowWalletHistoryService;
import com.crm.rely.backend.core.entity.follow.wallet.history.FollowWalletHistoryAddEntity;
import com.crm.rely.backend.core.pojo.table.FollowWalletHistoryTable;
import com.crm.rely.backend.exception.ServiceException;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FollowWalletHistoryServiceImpl implements FollowWalletHistoryService {

    @Autowired
    private FollowWalletHistoryRepository repository;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void add(FollowWalletHistoryAddEntity history) throws ServiceException {
        FollowWalletHistoryTable table = new FollowWalletHistoryTable();
        // copyProperties matches properties by name and compatible type, so a field whose name or
        // type differs between the two classes is left unset in the saved row.
        BeanUtils.copyProperties(history, table);
        repository.save(table);
    }
}
