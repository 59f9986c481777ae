/*
 * Bean exposing one fair reentrant lock; waiting threads acquire it in arrival order.
 */
package com.crm.follow.task.configuration;

import java.util.concurrent.locks.ReentrantLock;

import org.springframework.stereotype.Component;

@Component
public class FollowUnsubscribeLock {

    public final ReentrantLock lock = new ReentrantLock(true);
}
