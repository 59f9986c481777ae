/*
 * Provides a shared Guava listening executor, whose futures accept completion callbacks.
 */
package com.crm.follow.task.configuration;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
public class ThreadPoolConfig {

    @Bean
    public ListeningExecutorService listeningExecutorService() {
        // The deque has no capacity limit, so it never fills. Extra threads are only created when
        // the queue is full, so the pool stays at 4 core threads and the maximum of 8 is never
        // used.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                4,
                8,
                0,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<>());

        return MoreExecutors.listeningDecorator(threadPoolExecutor);
    }
}
