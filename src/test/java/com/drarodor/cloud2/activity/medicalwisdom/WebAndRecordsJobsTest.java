/*
 * Drives the app's screens under Robolectric against a StubServer to check three things: a web
 * page's JavaScript bridge, the more-services menu, and the person's patient, disease and drug
 * records. Each test builds activities with setup() and then clicks views or calls methods
 * directly. It then checks either the next Intent an activity's shadow recorded or, after waitFor,
 * a list adapter or the person's lists read back through mine(). Robolectric does not launch a
 * started Intent itself, so a test that follows a flow feeds that Intent into a new buildActivity.
 * The main looper is paused, so posted work runs only when a test idles it or waits.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import static com.drarodor.cloud2.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.prefs.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import stubserver.Store;
import stubserver.StubServer;

/** Web-hosted services (a page's androidJs call) and the user's patients, health records and prescriptions (2001xx, 101510, 101524, 101011). */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebAndRecordsJobsTest {

    /**
     * Started before and stopped after every test, so each test talks to its own running instance
     * on StubServer.DEFAULT_PORT.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        // Runs before the person settings are written; the login-gated services below are checked
        // against the "token" setting.
        AppTestRunner.takeToken();
        AppSettings.setString("psnId", "10001");
        // mine() looks the person up by this same idcard, so records the app saves for the
        // logged-in person are the ones the assertions read back.
        AppSettings.setString("idcard", "110101199003070011");
        AppSettings.setString("name", "张三");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aPagesRegistrationCallOpensTheRegistrationNotice() throws Exception {
        // The URL already has a query string, which decides whether a token would be joined with
        // "&".
        String url = Store.base(server) + "hosws/jsp/outpatient.htm?sourceType=1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommenActivity.class).putExtra("url", url).putExtra("title", "门诊服务");
        CommenActivity screen = Robolectric.buildActivity(CommenActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.comment_webView);
        // The page loads exactly the "url" extra; no token is added on this route.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The object the WebView exposes to page scripts under the name "androidJs".
        Object js = shadowOf(web).getJavascriptInterface("androidJs");
        // Looked up by name and signature through reflection, so the test needs no compile-time
        // access to the bridge's class.
        Method guahao = js.getClass().getMethod("guahao", String.class, String.class);
        guahao.setAccessible(true);
        guahao.invoke(js, "0101", "心血管内科");
        // Anything the bridge call posted to the paused main looper runs only now, before the
        // started Intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(YuyueNoticeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("fromWhere"));
        // Besides starting the notice screen, the call keeps the department id and name in
        // AppSettings for later screens.
        assertEquals("0101", AppSettings.getString("deptid", null));
        assertEquals("心血管内科", AppSettings.getString("departName", null));
    }

    @Test
    public void aWebServiceNeedingLoginOpensWithTheToken() throws Exception {
        MoreServiceActivity more = Robolectric.buildActivity(MoreServiceActivity.class).setup().get();
        String url = Store.base(server) + "hosws/jsp/healthRecord.htm?sourceType=1";

        // The second argument is "0" here, and the service opens as a web page in CommenActivity;
        // the medicine test passes "1" and gets a native screen.
        more.handleServiceClick("ANDROIDXT040", "0", url, "健康档案", "0");

        Intent page = shadowOf(more).getNextStartedActivity();
        assertEquals(CommenActivity.class.getName(), page.getComponent().getClassName());
        // Because the URL already carries "?sourceType=1", the token is appended with "&token="
        // plus the stored value.
        assertEquals(url + "&token=" + AppSettings.getString("token", null), page.getStringExtra("url"));
    }

    @Test
    public void theFamilyDoctorWebServiceOpensWithTheToken() throws Exception {
        MoreServiceActivity more = Robolectric.buildActivity(MoreServiceActivity.class).setup().get();
        String url = Store.base(server) + "page/famdoc.html?sourceType=1";

        more.handleServiceClick("ANDROIDXT038", "0", url, "家庭医生", "0");

        Intent page = shadowOf(more).getNextStartedActivity();
        assertEquals(CommenActivity.class.getName(), page.getComponent().getClassName());
        // Only the prefix is pinned, so the test holds whatever token value takeToken left.
        assertTrue(page.getStringExtra("url").startsWith(url + "&token="));
    }

    @Test
    public void theMedicineServiceListsThePersonsPrescriptions() throws Exception {
        MoreServiceActivity more = Robolectric.buildActivity(MoreServiceActivity.class).setup().get();
        more.handleServiceClick("ANDROIDXT032", "1", "", "药事服务", "0");

        // The Intent that handleServiceClick started is built into the real activity so its list
        // can load.
        MedicinalServiceActivity screen = Robolectric.buildActivity(MedicinalServiceActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        ListView rows = screen.findViewById(R.id.screens_list);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // Row text is the drug name, dose and frequency joined by two spaces, then a date compared
        // against Store.day(-30) rather than a fixed string.
        assertEquals("阿司匹林肠溶片  100mg  每日一次  " + Store.day(-30), rows.getAdapter().getItem(0));
    }

    /**
     * Returns the Store's list under key for the person with the startServer idcard; adding to it,
     * as the picking test does, changes what the screens then load.
     */
    private JSONArray mine(String key) {
        return Store.list(Store.personByIdCard(server, "110101199003070011"), key);
    }

    @Test
    public void aPatientIsAddedToTheListAndDeletedFromIt() throws Exception {
        VisitPatientActivity list = Robolectric.buildActivity(VisitPatientActivity.class).setup().get();
        // The add button only starts AddVisitPatientActivity; its Intent is then built into that
        // screen.
        list.findViewById(R.id.add_card_lay).performClick();
        AddVisitPatientActivity add = Robolectric.buildActivity(AddVisitPatientActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.tv_patient_card)).setText("110101201501010027");
        ((EditText) add.findViewById(R.id.tv_username)).setText("张小明");
        ((EditText) add.findViewById(R.id.tv_phonenumber)).setText("13800000009");
        ((EditText) add.findViewById(R.id.tv_visit_card)).setText("A0019999");
        ((EditText) add.findViewById(R.id.tv_visit_relation)).setText("子女");
        add.findViewById(R.id.btn_update).performClick();
        // Saving is asynchronous, so the test polls the Store until exactly one patient is there.
        waitFor(() -> mine("visitPatients").size() == 1);
        assertEquals("张小明", mine("visitPatients").getJSONObject(0).getString("patientName"));

        // A fresh list activity is built so it reloads from the server and shows the new patient.
        list = Robolectric.buildActivity(VisitPatientActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.ls_visit_patient);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // The listener is called directly with a null view, so it must not depend on the row view
        // being passed.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        // Confirming the dialog's positive button is what sends the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> mine("visitPatients").isEmpty());
        assertTrue(mine("visitPatients").isEmpty());
    }

    @Test
    public void holdingAPatientWhilePickingAsksToDeleteItAndDoesNotPickIt() throws Exception {
        // Seeds one patient straight into the Store, so the list has a row without going through
        // the add screen.
        mine("visitPatients").add(new JSONObject().fluentPut("patientId", "P901").fluentPut("patientName", "张小明")
                .fluentPut("patientCard", "110101201501010027").fluentPut("patientJzkh", "A0019999"));
        // The "flag" extra of "1" opens the list for picking a patient instead of managing them.
        VisitPatientActivity list = Robolectric.buildActivity(VisitPatientActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VisitPatientActivity.class).putExtra("flag", "1")).setup().get();
        ListView rows = list.findViewById(R.id.ls_visit_patient);
        // A laid-out child row is needed as well as an adapter count, because the gesture is sent
        // at that row's real coordinates.
        waitFor(() -> rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // The down and up events share this downTime so the ListView treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds the finger down past the tap timeout plus the long-press timeout, with 100 ms to
        // spare, so the ListView's posted long-press check fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // The lift after a long press must not also count as a tap, which the following assertions
        // check.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A tap in picking mode would return the patient and finish; staying open shows the long
        // press did not pick it.
        assertFalse(list.isFinishing());
    }

    @Test
    public void aDrugEndingBeforeItStartsIsNotRecorded() throws Exception {
        // The end date is earlier than the start date, so the form must refuse to submit.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), UpdateRecentlyDrugHistoryActivity.class)
                .putExtra("drugName", "硝苯地平").putExtra("startTime", "2026-11-01").putExtra("endTime", "2026-10-01");
        UpdateRecentlyDrugHistoryActivity drug = Robolectric.buildActivity(UpdateRecentlyDrugHistoryActivity.class, edit).setup().get();
        ((EditText) drug.findViewById(R.id.et_drug_amount)).setText("1片");
        drug.findViewById(R.id.txt_submit).performClick();

        assertEquals("结束日期应比开始日期晚", ShadowToast.getTextOfLatestToast());
        // The form stays open after the refusal, so nothing was sent.
        assertFalse(drug.isFinishing());
    }

    @Test
    public void aChronicDiseaseAndADrugAreRecorded() throws Exception {
        AddSlowHistoryActivity slow = Robolectric.buildActivity(AddSlowHistoryActivity.class).setup().get();
        // Tapping the disease name opens a dialog with the kinds of disease to choose from.
        slow.findViewById(R.id.tv_add_slow_history_diseaseName).performClick();
        Dialog kinds = ShadowDialog.getLatestDialog();
        ListView kindList = kinds.findViewById(R.id.lv_ship);
        // The dialog's ListView creates its child rows only once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // The row at index 1 is the one the assertions below expect as name "高血压" with code "2".
        kindList.getChildAt(1).performClick();
        slow.findViewById(R.id.txt_submit).performClick();
        // The form finishes only after the save returns, so finishing marks the record as stored.
        waitFor(slow::isFinishing);
        JSONObject disease = mine("slowHistory").getJSONObject(0);
        assertEquals("高血压", disease.getString("diseaseName"));
        assertEquals("2", disease.getString("diseaseCode"));

        // Same drug as the refused case, but with the end date after the start date, so this one
        // is saved.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), UpdateRecentlyDrugHistoryActivity.class)
                .putExtra("drugName", "硝苯地平").putExtra("startTime", "2026-11-01").putExtra("endTime", "2026-12-01");
        UpdateRecentlyDrugHistoryActivity drug = Robolectric.buildActivity(UpdateRecentlyDrugHistoryActivity.class, edit).setup().get();
        ((EditText) drug.findViewById(R.id.et_drug_amount)).setText("1片");
        drug.findViewById(R.id.txt_submit).performClick();
        waitFor(drug::isFinishing);
        JSONObject taken = mine("drugHistory").getJSONObject(0);
        assertEquals("硝苯地平", taken.getString("drugName"));
        assertEquals("1片", taken.getString("amount"));
    }
}
