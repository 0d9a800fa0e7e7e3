package com.e.b.task;

/************************************************************
 *                                                          *
 *  状态监听器。                                              *
 *                                                          *
 ************************************************************/
public interface TaskListener {

    /**
     * 响应状态改变
     *
     * @param state 状态值
     */
    public void onStateChanged(TaskState state);

}
