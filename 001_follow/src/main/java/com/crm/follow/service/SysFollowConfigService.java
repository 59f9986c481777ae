package com.crm.follow.service;

import com.crm.rely.backend.core.pojo.table.SysFollowConfigTable;
import com.crm.rely.backend.exception.ServiceException;

/**
 * 功能描述：
 * SysFollowConfigService
 **/
public interface SysFollowConfigService {

    /**
     * 根据code获取配置项
     *
     * @param configCode:配置项名称
     * @return com.crm.rely.backend.core.pojo.table.SysFollowConfigTable
     */
    SysFollowConfigTable getByCode(String configCode) throws ServiceException;
}
