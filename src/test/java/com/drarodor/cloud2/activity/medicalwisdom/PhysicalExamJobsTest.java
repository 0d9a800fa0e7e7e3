/*
 * Robolectric tests of the physical exam flow against a local StubServer. They cover the notice
 * gate, the package list leading to a package's detail, the detail's collapsible intro, ordering
 * with a chosen time and paying, and the order and report lists. Screens are built directly from
 * the intents or static fields they need. Results between screens are handed back by hand with
 * receiveResult. The stored order is then read through ServiceApi to check what the app actually
 * sent.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.activity.bean.TermBean;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.prefs.AppSettings;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;

import com.alibaba.fastjson.JSONObject;

import stubserver.ServiceApi;
import stubserver.Store;
import stubserver.StubServer;

/** Physical exams: the notice is agreed to, then the packages (102401) lead to a package's page. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhysicalExamJobsTest {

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

    @Test
    public void theNoticeMustBeAgreedToBeforeThePackagesOpen() {
        // The notice needs no extras and loads nothing from the server, so clicks are checked
        // straight after setup.
        PhysicalExaminationNoticeActivity screen = Robolectric.buildActivity(PhysicalExaminationNoticeActivity.class).setup().get();

        // Before agree_lay has been clicked, the packages button must start nothing. After the
        // click it opens the package index.
        screen.findViewById(R.id.btn_purchase_packages).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.agree_lay).performClick();
        screen.findViewById(R.id.btn_purchase_packages).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PhysicalExaminationIndexActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPackageOpensItsPage() throws Exception {
        PhysicalExaminationIndexActivity screen = Robolectric.buildActivity(PhysicalExaminationIndexActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.screens_list);
        // The list fills after a server reply. Clicking an empty list would fail, so the test
        // waits for at least one row.
        com.drarodor.cloud2.AppTestRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        // A null view at position 0 picks the first package. The started detail intent must carry
        // a packageCode.
        list.performItemClick(null, 0, 0);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PhysicalExaminationDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("packageCode"));
    }

    @Test
    public void aPackagesIntroShowsOnceAndItsArrowOpensTheWholeText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhysicalExaminationDetailsActivity.class)
                .putExtra("packageCode", "PK01");
        PhysicalExaminationDetailsActivity screen = Robolectric.buildActivity(PhysicalExaminationDetailsActivity.class, intent).setup().get();
        TextView brief = screen.findViewById(R.id.tv_introudition);
        TextView whole = screen.findViewById(R.id.tv_introudition_show_all);
        // The brief intro is filled once PK01 has loaded, so non-empty text shows the screen has
        // its data. At that point only the brief view is visible.
        com.drarodor.cloud2.AppTestRunner.waitFor(() -> brief.getText().length() > 0);
        assertEquals(View.VISIBLE, brief.getVisibility());
        assertEquals(View.GONE, whole.getVisibility());

        // The arrow swaps the two views, hiding the brief text and showing the whole text.
        screen.findViewById(R.id.iv_introudition).performClick();
        assertEquals(View.GONE, brief.getVisibility());
        assertEquals(View.VISIBLE, whole.getVisibility());
    }

    /**
     * Builds a code/meaning pair of the kind the order screen looks up in the static term lists.
     */
    private static TermBean term(String code, String meaning) {
        TermBean t = new TermBean();
        t.setCode(code);
        t.setMeaning(meaning);
        return t;
    }

    @Test
    public void anOrderTakesTheChosenTimeAndIsPaidOnThePayDesk() throws Exception {
        // The person's details are stored before the order screen opens, so they are present when
        // it reads its settings.
        AppSettings.setString("psnId", "10001");
        AppSettings.setString("name", "张三");
        AppSettings.setString("idcard", "110101199003070011");
        AppSettings.setString("phoneNumber", "13800000001");
        // The order screen reads marriage and pregnancy terms from static fields. Codes 0 and 1
        // match the packageMarriage and packagePregnant extras below. These are static fields, so
        // the lists stay set for later tests in the same process.
        PhysicalExaminationIndexActivity.marriageTerms = new ArrayList<>(Arrays.asList(term("0", "已婚")));
        PhysicalExaminationIndexActivity.pregnancyTerms = new ArrayList<>(Arrays.asList(term("1", "半年内无备孕计划")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhysicalExaminationOrderActivity.class)
                .putExtra("packageCode", "PK01").putExtra("packageName", "入职体检套餐").putExtra("price", "260.00")
                .putExtra("packageMarriage", "0").putExtra("packagePregnant", "1");
        PhysicalExaminationOrderActivity order = Robolectric.buildActivity(PhysicalExaminationOrderActivity.class, intent).setup().get();

        // The order screen's chooser intent is taken and the chooser is built from it. The second
        // row (position 1) is clicked. The chooser's result is then delivered back to the order
        // screen by hand, because each activity here is built on its own.
        order.findViewById(R.id.rl_choose_time).performClick();
        Intent choose = shadowOf(order).getNextStartedActivity();
        PhysicalChooseTimeActivity times = Robolectric.buildActivity(PhysicalChooseTimeActivity.class, choose).setup().get();
        ListView list = times.findViewById(R.id.screens_list);
        com.drarodor.cloud2.AppTestRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 1, 1);
        shadowOf(order).receiveResult(choose, shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
        // The chosen day is read from the chooser's result so the stored order can be compared
        // with it.
        String day = shadowOf(times).getResultIntent().getStringExtra("scheme");

        // Submitting is asynchronous. The detail intent's platCheckupId is the key used to fetch
        // the stored order from the server.
        order.findViewById(R.id.bt_submit).performClick();
        com.drarodor.cloud2.AppTestRunner.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent detail = shadowOf(order).getNextStartedActivity();
        assertEquals(PhysicalOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        String id = detail.getStringExtra("platCheckupId");
        JSONObject made = Store.api(server, ServiceApi.class).physicalOrder(id);
        // The stored order must have the day picked in the chooser. The second row chosen above
        // must give ampm 2.
        assertEquals(day, made.getString("resDate"));
        assertEquals("2", made.getString("ampm"));

        PhysicalOrderDetailActivity screen = Robolectric.buildActivity(PhysicalOrderDetailActivity.class, detail).setup().get();
        Button pay = screen.findViewById(R.id.screens_action);
        // The pay button becomes visible only after the detail has loaded. It opens
        // ToPayWebActivity with the PHYSICALORDER code as the int extra payWebType.
        com.drarodor.cloud2.AppTestRunner.waitFor(() -> pay.getVisibility() == View.VISIBLE);
        pay.performClick();
        Intent desk = shadowOf(screen).getNextStartedActivity();
        assertEquals(ToPayWebActivity.class.getName(), desk.getComponent().getClassName());
        assertEquals(CloudConstants.RegistrationService.PHYSICALORDER.getCode(), desk.getIntExtra("payWebType", 0));

        // The order is marked paid in the store before the pay desk's return is simulated with
        // result code 67 and no data. The test then waits for the detail to hide its pay button.
        assertTrue(Store.api(server, ServiceApi.class).markPaid(id));
        shadowOf(screen).receiveResult(desk, 67, null);
        com.drarodor.cloud2.AppTestRunner.waitFor(() -> pay.getVisibility() == View.GONE);
        assertEquals(View.GONE, pay.getVisibility());
    }

    @Test
    public void theOrdersAndReportsAreListed() throws Exception {
        AppSettings.setString("psnId", "10001");
        // The order list is loaded for psnId 10001. Its first row must open with the seeded
        // platCheckupId CK0001.
        PhysicalOrderListActivity orders = Robolectric.buildActivity(PhysicalOrderListActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.screens_list);
        com.drarodor.cloud2.AppTestRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        assertEquals("CK0001", shadowOf(orders).getNextStartedActivity().getStringExtra("platCheckupId"));

        // The report list is polled the same way. Its first row must open a link_url that ends at
        // the seeded report R9001's page.
        PhysicalExamReportListActivity reports = Robolectric.buildActivity(PhysicalExamReportListActivity.class).setup().get();
        ListView rows = reports.findViewById(R.id.screens_list);
        com.drarodor.cloud2.AppTestRunner.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        rows.performItemClick(null, 0, 0);
        assertTrue(shadowOf(reports).getNextStartedActivity().getStringExtra("link_url").endsWith("checkupReport.htm?reportId=R9001"));
    }
}
