/*
 * Delivers integer-keyed messages to registered Task objects on the main thread. register and
 * unregister change the shared task list under the dispatcher's lock and drive each task's onStart
 * and onStop. post always queues delivery on the main looper, even when called from it. deliver
 * matches tasks by their id arrays and optionally filters and transforms the parameter per task
 * through TaskHolder.
 */
package com.e.b.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/************************************************************
 *                                                          *
 *  任务分发器。按事件ID把消息投递给登记的任务。                     *
 *                                                          *
 ************************************************************/
public class TaskDispatcher {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static TaskDispatcher instance = null;

    private final List<Task> tasks = new ArrayList<Task>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized TaskDispatcher getInstance() {
        if (instance == null) {
            instance = new TaskDispatcher();
        }
        return instance;
    }

    /**
     * 登记任务：之后投递到它的事件ID的消息都会交给它处理。
     */
    public synchronized void register(Task task) {
        // A task already registered, by equals, is ignored, so onStart runs at most once per
        // registration.
        if (tasks.contains(task)) {
            return;
        }
        // Each registration gets a fresh ready state, so a task registered again after unregister
        // starts clean.
        TaskState state = new TaskState();
        state.setReady(true);
        task.setState(state);
        tasks.add(task);
        task.onStart();
    }

    /**
     * 注销任务。
     */
    public synchronized void unregister(Task task) {
        // A task that was not registered gets no markFinished and no onStop.
        if (tasks.remove(task)) {
            task.getState().markFinished();
            task.onStop();
        }
    }

    /**
     * 投递消息：在主线程上交给每个处理此ID的已登记任务。参数为 TaskHolder 时，
     * 只交给它接收的任务，并由它为每个任务加工数据。
     *
     * @param id    消息ID
     * @param param 消息参数
     */
    public void post(final int id, final Object param) {
        // Delivery is always deferred to a later main-loop turn, so post never calls a handler
        // synchronously.
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(id, param);
            }
        });
    }

    private void deliver(int id, Object param) {
        List<Task> receivers = new ArrayList<Task>();
        // Receivers are copied under the lock and handled outside it, so a handler may register or
        // unregister without breaking the loop. A task removed after the copy still gets this
        // message.
        synchronized (this) {
            for (Task task : tasks) {
                if (handles(task, id)) {
                    receivers.add(task);
                }
            }
        }
        for (Task task : receivers) {
            if (param instanceof TaskHolder) {
                TaskHolder holder = (TaskHolder) param;
                // A TaskHolder can skip a task, and it builds a separate value for each task it
                // accepts.
                if (holder.accept(task)) {
                    task.handle(id, holder.resolve(task));
                }
            } else {
                task.handle(id, param);
            }
        }
    }

    private static boolean handles(Task task, int id) {
        int[] ids = task.getIds();
        // A task with null ids receives nothing; an id listed twice still matches only once.
        if (ids == null) {
            return false;
        }
        for (int i : ids) {
            if (i == id) {
                return true;
            }
        }
        return false;
    }
}
