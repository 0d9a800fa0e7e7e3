/*
 * Checks TaskDispatcher's routing. Tasks register for the ids their getIds returns, and a task's
 * dispatch sends an id with a payload. Once the main looper is idled, each task registered for
 * that id has received it through handle. A TaskHolder payload can choose which of those tasks
 * receive it and what each one gets.
 */
package com.e.b.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarodor.cloud2.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class TaskDispatcherTest {

    /**
     * Records each handle call as "id:param" and listens only to the single id it was given.
     */
    static class Listening extends Task {
        final List<String> got = new ArrayList<>();
        final int id;

        Listening(int id) {
            this.id = id;
        }

        @Override
        public void handle(int id, Object param) {
            got.add(id + ":" + param);
        }

        @Override
        public int[] getIds() {
            return new int[] { id };
        }
    }

    @Test
    public void aPostedMessageReachesTheTasksRegisteredForItsId() {
        Listening data = new Listening(Task.EVENT_DATA);
        Listening finish = new Listening(Task.EVENT_FINISH);
        TaskDispatcher.getInstance().register(data);
        TaskDispatcher.getInstance().register(finish);

        // Sent by finish, which listens only to EVENT_FINISH, so finish gets nothing, while data,
        // registered for EVENT_DATA, gets the rows.
        finish.dispatch(Task.EVENT_DATA, "rows");
        // Idling the main looper first lets any delivery posted to it run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(Task.EVENT_DATA + ":rows"), data.got);
        assertTrue(finish.got.isEmpty());
        // A registered task is ready; unregistering moves it to finished.
        assertTrue(data.getState().isReady());
        TaskDispatcher.getInstance().unregister(data);
        TaskDispatcher.getInstance().unregister(finish);
        assertTrue(data.getState().isFinished());
    }

    @Test
    public void aHolderChoosesItsTasksAndShapesTheirData() {
        Listening a = new Listening(Task.EVENT_PROGRESS);
        Listening b = new Listening(Task.EVENT_PROGRESS);
        TaskDispatcher.getInstance().register(a);
        TaskDispatcher.getInstance().register(b);

        // Both tasks listen to EVENT_PROGRESS, but accept keeps only b, not the sender a, and
        // resolve turns the holder's value 50 into "50%" for it.
        a.dispatch(Task.EVENT_PROGRESS, new TaskHolder(50) {
            @Override
            public boolean accept(Task task) {
                return task == b;
            }

            @Override
            public Object resolve(Task task) {
                return getValue() + "%";
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(a.got.isEmpty());
        assertEquals(Arrays.asList(Task.EVENT_PROGRESS + ":50%"), b.got);
        // Unregistering at the end keeps these tasks out of the shared dispatcher instance that
        // other tests use.
        TaskDispatcher.getInstance().unregister(a);
        TaskDispatcher.getInstance().unregister(b);
    }
}
