/*
 * Declares competition sign-ups and the account data that feeds scoring: equity of signed
 * accounts, trade history and deposit or withdrawal views by date, and sign rows by status,
 * competition or customer. It also carries the admin side: sign-in, kick-out by id, single and
 * paged search, and status changes, either for a list of logins or for every sign of a competition
 * moving from one status to another.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptSignDto;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignActiveEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignInEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignLoginsEntity;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptSignSearchEntity;
import com.crm.rely.backend.core.pojo.table.FollowCptSignTable;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;
import com.crm.rely.backend.core.pojo.view.FollowCptSignEquityView;
import com.crm.rely.backend.core.pojo.view.FollowCptTradeHistoryView;
import com.crm.rely.backend.core.pojo.view.TradeDwView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;

public interface FollowCptSignService {

    List<FollowCptSignEquityView> findAllAccountEquity() throws Exception;

    List<FollowCptTradeHistoryView> listTradeByDate(Date date) throws Exception;

    List<TradeDwView> listDwByDate(Date date) throws Exception;

    List<FollowCptSignTable> findAllByStatus(Integer status) throws Exception;

    boolean existsByCptId(Long cptId) throws ServiceException;

    void signIn(FollowCptSignInEntity entity) throws ServiceException;

    void kickoutById(Long signId) throws ServiceException;

    FollowCptSignDto searchSingle(Long signId) throws ServiceException;

    BaseResultWithPagerDto<List<FollowCptSignDto>> searchList(FollowCptSignSearchEntity entity) throws ServiceException;

    List<Long> getCustomValidLogins(FollowCptSignLoginsEntity entity) throws ServiceException;

    /**
     * Takes deposit or withdrawal table rows, while listDwByDate returns view rows, so a caller
     * holding views must supply table rows here.
     */
    void checkWithdrawalByCptInfoCode(List<TradeDwTable> dwTables) throws ServiceException;

    /**
     * Applies the one status to each login in the list, scoped to the given competition.
     */
    void batchUpdateStatusByLoginsAndCptId(List<Long> logins, Long cptId, Integer status) throws ServiceException;

    void dealRaceDateData(Long cptId) throws ServiceException;

    List<FollowCptSignTable> getCptActiveSignAccount(FollowCptSignActiveEntity entity) throws ServiceException;

    FollowCptSignTable getByCptIdAndCustomId(Long cptId, Long customId) throws ServiceException;

    /**
     * Declares no checked exception, unlike the other writes here, so callers need no throws
     * clause for it.
     */
    void updateStatusFromToByCptId(Integer from, Integer to, Long cptId);

}
