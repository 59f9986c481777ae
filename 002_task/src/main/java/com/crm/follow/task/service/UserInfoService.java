/*
 * Declares user info access: saving balances from table rows, listing agent ids as Longs, and
 * turning a list of ibNos strings into a list of stamp strings.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

public interface UserInfoService {

    void saveBalance(List<UserInfoTable> allTable);

    List<Long> findAllAgentId() throws Exception;

    List<String> findAllStampByIbNos(List<String> ibNos) throws ServiceException;
}
