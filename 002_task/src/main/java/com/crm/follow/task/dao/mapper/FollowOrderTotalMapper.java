/*
 * Empty interface registered as a Spring component, declaring no queries.
 */
package com.crm.follow.task.dao.mapper;

import org.springframework.stereotype.Component;

@Component
public interface FollowOrderTotalMapper {

}
