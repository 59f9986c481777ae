package com.crm.follow.service;

/**
 * It declares no methods, so implementing it adds no contract.
 */
public interface FollowPanelService {

}
