/*
 * Declares reads of system configuration rows, either for a list of codes or for a single code,
 * plus a getter for the security key string. Every method declares ServiceException.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * The config reads return SysConfigTable rows directly rather than DTOs.
 */
public interface SysConfigService {
    /**
     * 根据code数组获取所有配置项
     *
     * @param configCodeList:配置项名称
     * @return java.util.List<com.crm.rely.backend.core.pojo.table.SysConfigTable>
     */
    List<SysConfigTable> getByCodes(List<String> configCodeList) throws ServiceException;

    /**
     * 根据code获取配置项
     *
     * @param configCode:配置项名称
     * @return com.crm.rely.backend.core.pojo.table.SysConfigTable
     */
    SysConfigTable getByCode(String configCode) throws ServiceException;


    /**
     * 获取加密密钥
     *
     * @return java.lang.String
     */
    String getSecurityKey() throws ServiceException;
}
