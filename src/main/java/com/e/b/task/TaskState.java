/*
 * Mutable state record for an asynchronous task, holding an Android Context plus ready and
 * finished flags, which start as null and false.
 */
package com.e.b.task;

import android.content.Context;

/************************************************************
 *                                                          *
 *  异步任务状态对象定义。                                      *
 *                                                          *
 ************************************************************/
public class TaskState {

    /**
     * 标识
     */
    public final static int CODE = 0x01;

    private Context context = null;

    private boolean ready = false;

    private boolean finished = false;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void markFinished() {
        // Finished is one-way: nothing here resets it to false, so a state object cannot be reused
        // for a second run.
        this.finished = true;
    }

    public boolean isFinished() {
        return this.finished;
    }

}
