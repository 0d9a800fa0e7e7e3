/*
 * A single no-argument action, run through execute.
 */
package com.drarodor.cloud2.common;

/**
 * 交给 Handler 在主线程执行的任务
 */
public interface MessageTask {
    void execute();
}
