/*
 * Declares signal table operations keyed by an entity or a Long login (add, delete), by a Date
 * (calcByDate, saveHwmByDate), or by nothing (calc, init). Each of the six methods declares
 * ServiceException.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.entity.follow.signal.FollowDealSignalAddEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;

/**
 * 跟单账户信号表
 * */
public interface FollowDealSignalService {

    void add(FollowDealSignalAddEntity entity) throws ServiceException;

    void deleteByLogin(Long login) throws ServiceException;

    void calc() throws ServiceException;

    void calcByDate(Date date) throws ServiceException;

    void saveHwmByDate(Date date) throws ServiceException;

    void init() throws ServiceException;
}
