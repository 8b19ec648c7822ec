/*
 * Runs Jobs on a fixed thread pool (one thread by default) built with JobThreadFactory. execute
 * wraps each job in a JobCallable and submits it, and before each submit ensurePool replaces a
 * missing, shut-down or terminated pool, so the executor can be used again after shutdown.
 * shutdown interrupts running jobs and waits up to 3 seconds for them to end.
 */
package com.eldano.sportsman.task;

import com.eldano.sportsman.util.ErrorReporter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    private static final String tag = TaskExecutor.class.getSimpleName();
    private static final ThreadFactory threadFactory = new JobThreadFactory();
    private int poolSize = 1;
    private ExecutorService executor = null;
    public TaskExecutor() {
        this.executor = createPool(this.poolSize);
    }

    public TaskExecutor(int poolSize) {
        this.poolSize = poolSize;
        this.executor = createPool(this.poolSize);
    }

    /**
     * Returns null if creation throws, e.g. poolSize 0 gives IllegalArgumentException, and the
     * next execute then tries again through ensurePool.
     */
    private static ExecutorService createPool(int poolSize) {
        ExecutorService executorService = null;
        try {
            executorService = Executors.newFixedThreadPool(poolSize, threadFactory);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return executorService;
    }

    public void execute(Job job) {
        JobCallable task = new JobCallable(this, job);
        ensurePool();
        // The Future is discarded, so results are not read back and RuntimeExceptions are handled
        // inside JobCallable.
        executor.submit(task);
    }

    private void ensurePool() {
        // The outer check avoids locking when the pool is usable, and the inner check under the
        // lock keeps two callers from both creating a pool.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            synchronized (this) {
                if (executor == null || executor.isShutdown() || executor.isTerminated()) {//双重检查
                    executor = createPool(poolSize);
                }
            }
        }
    }

    public void shutdown() {
        synchronized (this) {
            try {
                // shutdownNow drops jobs still queued and interrupts running ones, and an
                // interrupt during the 3-second wait is reported.
                executor.shutdownNow();
                executor.awaitTermination(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                ErrorReporter.report(e);
            }
        }
    }
}
