/*
 * Tests the follow-up screens under a paused looper against a StubServer that is started and
 * stopped for each test. Two helpers locate a visible TextView by its exact text and click it as a
 * user would: they climb to the nearest ancestor with a click listener, or to the row of an
 * AdapterView. The tests open a centre's questionnaire entry and submit chosen answers, checking
 * the answers the stub server stored. One test submits once and then reopens the same department's
 * questionnaire to check that the earlier choice comes back ticked. Settings written before a
 * screen is built must stay the same for both visits.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import stubserver.Store;
import stubserver.StubServer;

/** Follow-up: the centre's entries open their questionnaire (102801), whose answers are sent (102802). */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FollowUpJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppTestRunner.takeToken();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The shown view with the text. */
    private static View shown(View v, String text) {
        // A hidden view prunes its whole subtree, since isShown is false for every descendant of a
        // hidden parent.
        if (!v.isShown()) return null;
        // Matching is exact on the full text; String.valueOf turns a null text into the string
        // "null" instead of throwing.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        // Depth-first in child order, so the first match in layout order wins when several views
        // show the same text.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tap(Activity a, String text) {
        View v = shown(a.getWindow().getDecorView(), text);
        // The text doubles as the failure message, so a missing label names itself.
        assertNotNull(text, v);
        // The condition tests v, not child: if the matched view already has a listener the loop is
        // skipped and v itself is clicked below.
        for (View child = v; !v.hasOnClickListeners() && child.getParent() instanceof View; child = (View) child.getParent()) {
            // Inside a list, a row is clicked through the AdapterView with its position and id,
            // because rows there usually carry no click listener of their own.
            if (child.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) child.getParent();
                int at = list.getPositionForView(child);
                list.performItemClick(child, at, list.getItemIdAtPosition(at));
                return;
            }
            if (child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
        }
        // Reached when no ancestor up to the root had a listener or an AdapterView parent, or when
        // v had its own listener.
        v.performClick();
    }

    @Test
    public void theHeartWardEntryOpensItsQuestionnaire() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitCenterActivity.class).putExtra("visitCenterListType", 1);
        VisitCenterActivity screen = Robolectric.buildActivity(VisitCenterActivity.class, intent).setup().get();

        // Clicked right after setup with no wait, so this entry must be wired synchronously in
        // setup.
        screen.findViewById(R.id.rl_heart_hospitalization).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VisitCenterDetailActivity.class.getName(), next.getComponent().getClassName());
        // Only checks that a questionnaire type is passed, not its value.
        assertNotNull(next.getStringExtra("satisfactionQuestionnairesType"));
    }

    @Test
    public void theChosenAnswersAreCollectedAndSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitCenterDetailActivity.class)
                .putExtra("satisfactionQuestionnairesType", "4");
        final VisitCenterDetailActivity screen = Robolectric.buildActivity(VisitCenterDetailActivity.class, intent).setup().get();
        // The questions load asynchronously; the test waits until the choice text is actually on
        // screen.
        com.drarodor.cloud2.AppTestRunner.waitFor(() -> shown(screen.getWindow().getDecorView(), "满意") != null);

        // The answer and the option are chosen before submitting, in that order, because submit
        // sends whatever is selected at that moment.
        tap(screen, "满意");
        tap(screen, "挂号");
        tap(screen, "提交");
        com.drarodor.cloud2.AppTestRunner.waitFor(() -> {
            // Each poll advances the paused main looper by 200 ms, so delayed posts such as the
            // submit's response and finish can run.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return screen.isFinishing();
        });

        // The latest toast text is the message, so a failed submit shows what the screen reported.
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), screen.isFinishing());
        JSONObject answers = Store.hos(server).getJSONObject("questionnaireAnswers");
        assertNotNull(answers);
        String all = answers.toJSONString();
        // Checks a single-choice answer and a multi-choice answer, which the stored JSON keys
        // differently (answerChoiceId and answerChoiceIds).
        assertTrue(all, all.contains("\"answerChoiceId\":\"A1\"") && all.contains("\"answerChoiceIds\":\"A4\""));
    }

    @Test
    public void theOutpatientAnswersAreTickedWhenTheQuestionnaireIsReopenedForTheDepartment() throws Exception {
        // Person and department are set once, before both visits, so the reopened questionnaire is
        // for the same person and department.
        com.drarodor.cloud2.prefs.AppSettings.setString("psnId", "10001");
        com.drarodor.cloud2.prefs.AppSettings.setString("deptid", "0101");
        com.drarodor.cloud2.prefs.AppSettings.setString("departName", "心血管内科");
        VisitCenterDetailActivity first = outpatientOfTheDepartment();
        tap(first, "满意");
        tap(first, "提交");
        com.drarodor.cloud2.AppTestRunner.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return first.isFinishing();
        });

        // A fresh questionnaire for the same department is built; the cast assumes the choice is a
        // Checkable widget, and being checked means the earlier answer was restored.
        android.widget.Checkable satisfied = (android.widget.Checkable) shown(outpatientOfTheDepartment().getWindow().getDecorView(), "满意");
        assertTrue(satisfied.isChecked());
    }

    /** The outpatient questionnaire with the department chosen on its department screen. */
    private static VisitCenterDetailActivity outpatientOfTheDepartment() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitCenterDetailActivity.class).putExtra("satisfactionQuestionnairesType", "1");
        VisitCenterDetailActivity screen = Robolectric.buildActivity(VisitCenterDetailActivity.class, intent).setup().get();
        com.drarodor.cloud2.AppTestRunner.waitFor(() -> shown(screen.getWindow().getDecorView(), "满意") != null);
        // Tapping the asterisk starts the department screen for a result.
        tap(screen, "*");
        // That result is answered with RESULT_OK and null data, standing for the department chosen
        // there.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ReportJobs.settle();
        return screen;
    }
}
