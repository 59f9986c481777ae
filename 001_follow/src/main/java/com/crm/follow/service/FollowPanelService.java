/*
 * Declares a service interface with no methods.
 */
package com.crm.follow.service;

public interface FollowPanelService {

}
