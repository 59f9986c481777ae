/*
 * Records which deals a customer has marked as favourites, storing one row per deal and customer
 * pair through the repository. Lookups turn matching rows into a set of deal ids. Adding skips a
 * pair that is already stored, and deleting removes every row for the pair. Add and delete each
 * run in a transaction that rolls back on any exception, including the checked ServiceException.
 */
package com.crm.follow.service.impl;

import com.crm.follow.dao.repository.FollowDealCustomCollectRepository;
import com.crm.follow.service.FollowDealCustomCollectService;
import com.crm.rely.backend.core.entity.follow.deal.custom.collect.FollowDealCustomCollectAddEntity;
import com.crm.rely.backend.core.entity.follow.deal.custom.collect.FollowDealCustomCollectDeleteEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealCustomCollectTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 跟单账号收藏 服务接口实现
 *
 */
@Service
public class FollowDealCustomCollectServiceImpl implements FollowDealCustomCollectService {

    @Autowired
    private FollowDealCustomCollectRepository repository;

    /**
     * Returns null rather than an empty set when the customer has no favourites among the given
     * deals, so callers must null-check; several rows for one deal collapse into a single id, e.g.
     * rows for deals 7, 7 and 9 give {7, 9}.
     */
    @Override
    public Set<Long> getAllByDealIdInAndCustomId(List<Long> dealIds, Long customId) throws ServiceException {
        List<FollowDealCustomCollectTable> followDealCustomCollectTables = repository.getAllByDealIdInAndCustomId(dealIds, customId);
        if (followDealCustomCollectTables != null && followDealCustomCollectTables.size() > 0) {
            Set<Long> collectDealIds = new HashSet<>();
            for (FollowDealCustomCollectTable followDealCustomCollectTable : followDealCustomCollectTables) {
                collectDealIds.add(followDealCustomCollectTable.getDealId());
            }
            return collectDealIds;
        }
        return null;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void add(FollowDealCustomCollectAddEntity entity) throws ServiceException {
        // The early return keeps add idempotent: repeating the same request stores no second row
        // and raises no error.
        if (repository.existsByDealIdAndCustomId(entity.getDealId(), entity.getCustomId())) return;
        FollowDealCustomCollectTable followDealCustomCollectTable = new FollowDealCustomCollectTable();
        BeanUtils.copyProperties(entity, followDealCustomCollectTable);
        repository.save(followDealCustomCollectTable);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(FollowDealCustomCollectDeleteEntity entity) throws ServiceException {
        List<FollowDealCustomCollectTable> followDealCustomCollectTables = repository.findAllByDealIdAndCustomId(entity.getDealId(), entity.getCustomId());
        // When no rows match, nothing is deleted and no error is raised.
        if (followDealCustomCollectTables != null && followDealCustomCollectTables.size() > 0) {
            repository.delete(followDealCustomCollectTables);
        }
    }
}
