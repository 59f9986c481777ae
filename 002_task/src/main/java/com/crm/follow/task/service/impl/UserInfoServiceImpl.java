/*
 * Writes user balances and runs two user-info lookups. The balance update splits the records into
 * sublists and sends each one to the mapper in turn, all within one transaction. The two lookups
 * return the mapper's results unchanged.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.UserInfoMapper;
import com.crm.follow.task.service.UserInfoService;
import com.crm.follow.task.util.ListSplitUtil;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserInfoServiceImpl implements UserInfoService {

    @Autowired
    private UserInfoMapper userInfoMapper;

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void saveBalance(List<UserInfoTable> records) {

        // The split size is decided by ListSplitUtil, so each mapper call gets one sublist rather
        // than the whole list.
        List<List<UserInfoTable>> lists = ListSplitUtil.split(records);
        for (List<UserInfoTable> list : lists) {
            // If any chunk throws, the transaction rolls back every chunk already written.
            userInfoMapper.batchUpdateBalance(list);
        }
    }

    @Override
    public List<Long> findAllAgentId() throws Exception {
        return userInfoMapper.findAllAgentId();
    }

    @Override
    public List<String> findAllStampByIbNos(List<String> ibNos) throws ServiceException {
        return userInfoMapper.getStampByIbNos(ibNos);
    }
}
