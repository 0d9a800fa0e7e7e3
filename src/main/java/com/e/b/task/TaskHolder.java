/*
 * Wraps a single value fixed at construction. Subclasses may override accept to refuse a task and
 * resolve to derive task-specific data, while the defaults accept every task and return the stored
 * value unchanged.
 */
package com.e.b.task;

/************************************************************
 *                                                          *
 *  任务句柄。主要用于任务持有。                                 *
 *                                                          *
 ************************************************************/
public abstract class TaskHolder {

    /**
     * 数据
     */
    private Object value = null;

    /**
     * 构造函数
     *
     * @param value 数据
     */
    public TaskHolder(Object value) {
        this.value = value;
    }

    /**
     * 返回数据
     */
    final public Object getValue() {
        return this.value;
    }

    /**
     * 加工任务数据
     */
    public Object resolve(Task task) {
        return this.value;
    }

    /**
     * 任务接收
     */
    public boolean accept(Task task) {
        return true;
    }

}
