/*
 * Wraps a Job as a Callable for TaskExecutor's pool. call returns the job itself when execute
 * completes, or null when there is no job or execute throws a RuntimeException, which is reported
 * instead of failing the Future.
 */
package com.eldano.sportsman.task;

import com.eldano.sportsman.util.ErrorReporter;

import java.util.concurrent.Callable;

class JobCallable implements Callable {
    final TaskExecutor manager;
    private final Job job;

    @Override
    public Object call() {
        return runJob();
    }

    public JobCallable(TaskExecutor manager, Job job) {
        this.manager = manager;
        this.job = job;
    }

    public Job runJob() {
        Job assignedJob = null;
        // assignedJob is set only after execute returns normally, so a null result means the job
        // did not complete.
        if (this.job != null)
            try {
                // lets the compiler accept the InterruptedException handler below
                if (false) {
                    throw (InterruptedException) null;
                }
                this.job.execute();
                assignedJob = this.job;
            } catch (InterruptedException e) {
                ErrorReporter.report(e);
            } catch (RuntimeException e) {
                ErrorReporter.report(e);
            }
        return assignedJob;
    }
}
