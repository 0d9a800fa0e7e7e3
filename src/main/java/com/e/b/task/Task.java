/*
 * Abstract base for data-loading tasks. A subclass lists the event IDs it handles through getIds,
 * and optionally their names through getNames, then processes each event in handle. dispatch
 * forwards an ID and parameter to the shared TaskDispatcher instance rather than handling it
 * locally. The TaskState is attached through the package-private setState, so only code in this
 * package can assign it, and getState returns null until then. onStatus, onStart and onStop are
 * empty hooks for subclasses to override.
 */
package com.e.b.task;

/************************************************************
 *                                                          *
 *  数据加载任务基类。                                          *
 *                                                          *
 ************************************************************/
public abstract class Task {

    ////////////////////////////////////////////////////////////
    //////////////////////////////////////// 标识位 start //////

    /**
     * 任务"开始"消息事件标识
     */
    public final static int EVENT_START = 0x02;

    /**
     * 任务"数据"消息事件标识
     */
    public final static int EVENT_DATA = 0x08;

    /**
     * 任务"事件"消息事件标识
     */
    public final static int EVENT_PROGRESS = 0x05;

    /**
     * 任务"取消"消息事件标识
     */
    public final static int EVENT_CANCEL = 0x07;

    /**
     * 任务"结束"消息事件标识
     */
    public final static int EVENT_FINISH = 0x09;

    //////////////////////////////////////// 标识位 end ////////
    ////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////
    //////////////////////////////// 对象标识位 start //////////

    /**
     * 对象标识位
     */
    public static final int FLAG_FULL = 0x10000;

    //////////////////////////////// 对象标识位 end //////////
    ///////////////////////////////////////////////////////////

    private TaskState state = null;

    /**
     * 设定状态
     */
    void setState(TaskState state) {
        this.state = state;
    }

    /**
     * 获取状态
     */
    final public TaskState getState() {
        return this.state;
    }

    /**
     * 分发消息
     *
     * @param id    消息ID
     * @param param 消息参数
     */
    final public void dispatch(int id, Object param) {
        // Hands the event to the singleton dispatcher; this task's own handle method is not called
        // directly here.
        TaskDispatcher.getInstance().post(id, param);
    }

    /**
     * 返回状态变化
     */
    public void onStatus(int status) {

    }

    /**
     * 任务开始事件
     */
    public void onStart() {

    }

    /**
     * 任务停止事件
     */
    public void onStop() {

    }

    /**
     * 事件处理<br>
     *
     * @param id    事件ID值
     * @param param 事件参数
     */
    public abstract void handle(int id, Object param);

    /**
     * 获取此任务所处理的事件ID集。
     */
    public abstract int[] getIds();

    /**
     * 获取此任务所处理的事件ID对应的事件名数组。
     */
    public String[] getNames() {
        // Null by default, so callers must not assume a names array exists; a subclass overrides
        // this to supply one.
        return null;
    }

}
