package com.drarodor.cloud2.activity.medicalwisdom;

import static com.drarodor.cloud2.activity.medicalwisdom.ReportJobs.follow;
import static com.drarodor.cloud2.activity.medicalwisdom.ReportJobs.open;
import static com.drarodor.cloud2.activity.medicalwisdom.ReportJobs.settle;
import static com.drarodor.cloud2.activity.medicalwisdom.ReportJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/** Issue 10's jobs: reports, outpatient check-in, discharge settlement, exam appointments, bed reservation. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReportJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ReportJobs.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the first report of the first date group of a report list. */
    private static void tapFirstReport(ExpandableListView list) {
        int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, 0);
    }

    @Test
    public void myReportsListsTheExamAndLabReportsAndOpensThem() throws Exception {
        AreamReportActivity query = open(AreamReportActivity.class, "activityTitle", "报告查询");
        settle();
        assertEquals("A0010001", ((TextView) query.findViewById(R.id.et_card_num)).getText().toString());
        query.findViewById(R.id.btnlook).performClick();
        settle();
        final InspectAndCheckActivity list = (InspectAndCheckActivity) follow(query);
        final ExpandableListView exams = list.findViewById(R.id.inspect_list);
        waitFor(() -> exams.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(1, exams.getExpandableListAdapter().getChildrenCount(0));
        tapFirstReport(exams);
        settle();
        Activity exam = follow(list);
        assertEquals(InspectReportActivity.class, exam.getClass());

        list.findViewById(R.id.my_check).performClick();
        final ExpandableListView labs = list.findViewById(R.id.check_list);
        waitFor(() -> labs.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(View.VISIBLE, labs.getVisibility());
        tapFirstReport(labs);
        settle();
        Activity lab = follow(list);
        assertEquals(CheckReportActivity.class, lab.getClass());
        settle();
        assertTrue(texts(exam.getWindow().getDecorView()).contains("胸部CT平扫未见异常"));
        assertTrue(texts(lab.getWindow().getDecorView()).contains("血常规"));
    }

    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append(" | ");
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
