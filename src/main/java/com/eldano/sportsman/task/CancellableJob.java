/*
 * Abstract Job that stores cancellation in a volatile flag set by cancel.
 */
package com.eldano.sportsman.task;

public abstract class CancellableJob implements Job {
    private volatile boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }
}
