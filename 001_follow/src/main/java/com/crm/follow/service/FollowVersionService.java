/*
 * Declares a single no-argument method that returns a FollowVersionDto.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.follow.accountpro.version.FollowVersionDto;

/**
 * 功能描述：
 * FollowVersionService
 * 交易账户察看版本
 **/
public interface FollowVersionService {
    FollowVersionDto getVersion();
}
