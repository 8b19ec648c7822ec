/*
 * Single-method unit of work that TaskExecutor runs on its pool.
 */
package com.eldano.sportsman.task;

public interface Job {
    void execute();
}
