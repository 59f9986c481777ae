/*
 * Declares a mapper component that defines no query methods.
 */
package com.crm.follow.dao.mapper;

import org.springframework.stereotype.Component;

@Component
public interface FollowDailyMapper {
}
