/*
 * Holds one static semaphore with a single permit, shared process-wide.
 */
package com.crm.follow.task.configuration;

import java.util.concurrent.Semaphore;

public class CommonSemaphoreConfig {

    public static final Semaphore UNSUBSCRIBE_SEMA = new Semaphore(1);
}
