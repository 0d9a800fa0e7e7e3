/*
 * Robolectric tests of registration against a local StubServer. They cover department and search
 * screens, doctor schedules, slot periods, booking, paying, cancelling, refunding, messages, QR
 * codes and unfinished orders. Orders are made through call(), which sends a funcode through the
 * app's own RequestManager, so the server receives the same requests the screens send. Screens are
 * opened with the intents or AppSettings values they read, then clicked and checked through
 * started intents, toasts, dialogs or Store's server-side API. The static helpers call, book, tap
 * and findWebView are also used by PayJobsTest, so changing them affects both classes.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import static com.drarodor.cloud2.AppTestRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.OrderRecordInfo;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.RegistrationApi;
import stubserver.Store;
import stubserver.StubServer;

/** Booking a registration on the stubs server, paying, cancelling and refunding it. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RegistrationJobsTest {

    /**
     * A fresh server is started for each test, and setup also stores the hosId and psnId that most
     * screens read.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppTestRunner.takeToken();
        AppSettings.setString("hosId", "1000001");
        AppSettings.setString("psnId", "10001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Posts a funcode through the app's own RequestManager and returns the answer. */
    static JSONObject call(String funcode, String args) throws Exception {
        // A one-element array lets the callback store the reply, because a lambda cannot assign a
        // local variable. waitFor polls until the reply is set. The callback's code argument is
        // ignored, so callers judge success from the JSON's own code field.
        final String[] out = new String[1];
        new RequestManager().startPhs(funcode, args, "", (json, code) -> out[0] = json, 0);
        waitFor(() -> out[0] != null);
        return new JSONObject(out[0]);
    }

    /**
     * Builds and sets up an activity from an empty intent, for screens that take everything from
     * AppSettings.
     */
    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Books for psnId 10001, the person stored in startServer.
     */
    static String book(String schId, String numId) throws Exception {
        return book("10001", schId, numId);
    }

    static String book(String psnId, String schId, String numId) throws Exception {
        // Books a number on a schedule through funcode 100710 with fixed person details. On code 0
        // it returns the new orderId. Otherwise it returns "refused:" followed by the server's
        // messageOut, so a refusal can be compared as a string instead of throwing.
        JSONObject r = call("100710", "{psnId:'" + psnId + "',name:'张三',idCard:'110101199003070011',schId:'" + schId
                + "',appointmentNumber:'" + numId + "'}");
        return "0".equals(r.getString("code")) ? r.getJSONObject("data").getString("orderId") : "refused:" + r.getString("messageOut");
    }

    @Test
    public void theDepartmentScreenListsTheHospitalsDepartments() throws Exception {
        SelectDeptBySingleHosActivity screen = open(SelectDeptBySingleHosActivity.class);
        ListView parents = screen.findViewById(R.id.list1), subs = screen.findViewById(R.id.list2);
        // The sub-department list fills after a server reply, so it is polled first. Two parents
        // and two sub-departments are expected.
        waitFor(() -> subs.getAdapter().getCount() > 0);

        assertEquals(2, parents.getAdapter().getCount());
        assertEquals(2, subs.getAdapter().getCount());
    }

    @Test
    public void searchingTheCachedDepartmentsOpensTheChosenOnesSchedules() throws Exception {
        // Opening the department screen first fills the cache that the search screen reads. A
        // search for 呼吸 must match exactly one department. Clicking that department stores deptid
        // 0102 and opens the schedules with functionCode 100701.
        AppSettings.setString("sign", "1");
        SelectDeptBySingleHosActivity depts = open(SelectDeptBySingleHosActivity.class);
        ListView subs = depts.findViewById(R.id.list2);
        waitFor(() -> subs.getAdapter().getCount() > 0);
        SearchDepartActivity screen = open(SearchDepartActivity.class);
        android.text.Editable typed = ((android.widget.EditText) screen.findViewById(R.id.search_input)).getText();
        // Replacing the Editable's content fires the field's text watchers as typing would, so the
        // list filters without any key events.
        typed.replace(0, typed.length(), "呼吸");
        ListView found = screen.findViewById(R.id.list);
        assertEquals(1, found.getAdapter().getCount());
        // A real row view is passed in, so a listener that reads the clicked view finds one.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FutureScheduleGroupByDoctorIdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100701", next.getStringExtra("functionCode"));
        assertEquals("0102", AppSettings.getString("deptid", null));
    }

    @Test
    public void aPreCheckedBookingFromTheNoticeOpensTheDoctorsSchedules() throws Exception {
        // With deptid stored and fromWhere 3, agreeing to the notice and pressing future must open
        // DoctorSchemeAndMemo. The start follows a request, so the test polls for it.
        AppSettings.setString("deptid", "0101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YuyueNoticeActivity.class).putExtra("fromWhere", "3");
        YuyueNoticeActivity notice = Robolectric.buildActivity(YuyueNoticeActivity.class, intent).setup().get();
        notice.findViewById(R.id.agree_lay).performClick();
        notice.findViewById(R.id.future).performClick();
        waitFor(() -> shadowOf(notice).peekNextStartedActivity() != null);
        assertEquals(DoctorSchemeAndMemo.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDoctorIsMadeAFavouriteAndHisScheduleBooked() throws Exception {
        AppSettings.setString("sign", "1");
        AppSettings.setString("docId", "D002");
        AppSettings.setString("deptid", "0102");
        // IF_COLLECT is set for the hospital before the screen opens. The test waits for both the
        // schedule rows and a visible favourite button before clicking.
        AppSettings.setUserString("IF_COLLECT", "1000001", "0");
        DoctorSchemeAndMemo screen = open(DoctorSchemeAndMemo.class);
        ListView schemes = screen.findViewById(R.id.lv_scheme);
        waitFor(() -> schemes.getAdapter().getCount() > 0 && screen.findViewById(R.id.save_doctor).getVisibility() == android.view.View.VISIBLE);
        screen.findViewById(R.id.save_doctor).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您已成功收藏该医生", ShadowToast.getTextOfLatestToast());
        // The favourite is checked on the server through funcode 100507, whose isCollect must read
        // 0 after collecting.
        assertEquals("0", call("100507", "{docId:'D002',psnId:'10001'}").getJSONObject("data").getString("isCollect"));

        // A schedule is picked by building the first row's view and clicking its scheme_state. The
        // click must open the confirmation screen and store schemeId S1003.
        schemes.getAdapter().getView(0, null, schemes).findViewById(R.id.scheme_state).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ConfirmMyOrderActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("S1003", AppSettings.getString("schemeId", null));
    }

    @Test
    public void aSameDayBookingOnTheSecondScheduleStyleAsksTheFeeFirst() throws Exception {
        // With sign 2 and IF_REAL_COST 0 for the hospital, picking a same-day slot must open the
        // confirmation and leave regFee stored as 15.0.
        AppSettings.setString("sign", "2");
        AppSettings.setString("docId", "D003");
        AppSettings.setString("deptid", "0201");
        AppSettings.setUserString("IF_REAL_COST", "1000001", "0");
        DoctorSchemeAndMemoOfType2 screen = open(DoctorSchemeAndMemoOfType2.class);
        // tap returns false until a view labelled 可预约 exists. Inside waitFor, that both waits for
        // the schedule to load and clicks it exactly once, since the failed attempts click
        // nothing.
        waitFor(() -> tap(screen.getWindow().getDecorView(), "可预约"));
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(ConfirmMyOrderActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("15.0", AppSettings.getString("regFee", null));
    }

    @Test
    public void choosingADepartmentOpensTheScheduleScreenTheNavigatorNames() throws Exception {
        AppSettings.setString("sign", "1");
        SelectDeptBySingleHosActivity screen = open(SelectDeptBySingleHosActivity.class);
        ListView subs = screen.findViewById(R.id.list2);
        waitFor(() -> subs.getAdapter().getCount() > 0);
        // The first sub-department is chosen. The started intent is then used to build the
        // schedule screen, which must list at least one doctor.
        subs.performItemClick(subs.getAdapter().getView(0, null, subs), 0, 0);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FutureScheduleGroupByDoctorIdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100701", next.getStringExtra("functionCode"));
        assertEquals("0101", AppSettings.getString("deptid", null));
        FutureScheduleGroupByDoctorIdActivity schedules = Robolectric.buildActivity(FutureScheduleGroupByDoctorIdActivity.class, next).setup().get();
        ListView list = schedules.findViewById(R.id.future_scheme);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertTrue(list.getAdapter().getCount() > 0);
    }

    @Test
    public void thePeriodScreenSendsTheDateAndAmpmAndListsTheFreeSlots() throws Exception {
        // The period screen reads resDate, resTimeSign and schemeId from AppSettings. The morning
        // of Store.day(1) on S1001 must list three free slots.
        AppSettings.setString("resDate", Store.day(1));
        AppSettings.setString("resTimeSign", "1");
        AppSettings.setString("schemeId", "S1001");
        ChooseClinicPeriodActivity screen = open(ChooseClinicPeriodActivity.class);
        ListView periods = screen.findViewById(R.id.arrangeByTime);
        waitFor(() -> periods.getAdapter().getCount() > 0);
        assertEquals(3, periods.getAdapter().getCount());

        // With resTimeSign 2 the screen shows a dialog and an empty list. The server's own reply
        // to 100708 for that afternoon must carry the refusal text.
        AppSettings.setString("resTimeSign", "2");
        ChooseClinicPeriodActivity afternoon = open(ChooseClinicPeriodActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(0, ((ListView) afternoon.findViewById(R.id.arrangeByTime)).getAdapter().getCount());
        assertEquals("该时段无此排班", call("100708", "{schId:'S1001',schDate:'" + Store.day(1) + "',ampm:'2'}").getString("messageOut"));
    }

    @Test
    public void aSlotIsTakenOnceAndACancelFreesIt() throws Exception {
        // Taking number 2 of S1001 makes the same number refused for person 10002 and leaves two
        // free entries instead of three. Cancelling through 100712 restores three, and number 2
        // can then be booked again, with an all-digit id.
        String order = book("S1001", "2");
        assertEquals("refused:该号已被预约，请选择其他号", book("10002", "S1001", "2"));
        assertEquals(2, call("100708", "{schId:'S1001'}").getJSONObject("data").getJSONArray("dataList").length());

        assertEquals("0", call("100712", "{orderId:'" + order + "'}").getString("code"));
        assertEquals(3, call("100708", "{schId:'S1001'}").getJSONObject("data").getJSONArray("dataList").length());
        assertTrue(book("S1001", "2").matches("\\d+"));
    }

    @Test
    public void aRefundIsRefusedUntilTheOrderIsPaid() throws Exception {
        // While the order is unpaid, 100725 succeeds and 100728 is refused. After the order is
        // marked paid in the store the two answers swap, so each funcode is checked in both
        // states.
        String order = book("S1001", "1");
        assertEquals("0", call("100725", "{orderId:'" + order + "'}").getString("code"));
        assertEquals("该订单未支付，不能退费", call("100728", "{orderId:'" + order + "'}").getString("messageOut"));

        assertTrue(Store.api(server, RegistrationApi.class).markPaid(order));
        assertEquals("该订单已支付，请勿重复支付", call("100725", "{orderId:'" + order + "'}").getString("messageOut"));
        assertEquals("0", call("100728", "{orderId:'" + order + "'}").getString("code"));
    }

    @Test
    public void myRegistrationsListsTheBookings() throws Exception {
        String order = book("S1001", "3");
        MyRegisterSingleActivity screen = open(MyRegisterSingleActivity.class);
        ListView list = screen.findViewById(R.id.lv_all_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The booking just made must be the first row, with state 10.
        OrderRecordInfo first = (OrderRecordInfo) list.getAdapter().getItem(0);
        assertEquals(order, first.getOrderId());
        assertEquals("10", first.getOrderState());
    }

    /**
     * Stores everything the confirmation screen reads for schedule S1002 on the afternoon of
     * Store.day(2), opens the screen and waits for the person field to fill. It then submits and
     * answers 是 in the dialog. It does not wait for the outcome: callers wait for either a started
     * screen or a toast.
     */
    private static ConfirmMyOrderActivity confirmAfternoonOfTheDayAfterTomorrow() throws Exception {
        AppSettings.setString("sign", "1");
        AppSettings.setString("schemeId", "S1002");
        AppSettings.setString("resDate", Store.day(2));
        AppSettings.setString("resTimeSign", "2");
        AppSettings.setString("name", "张三");
        AppSettings.setString("idcard", "110101199003070011");
        AppSettings.setString("phoneNumber", "13800000001");
        ConfirmMyOrderActivity screen = open(ConfirmMyOrderActivity.class);
        android.widget.TextView person = screen.findViewById(R.id.et_silk_person);
        waitFor(() -> person.length() > 0);
        screen.findViewById(R.id.submit_btn).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        return screen;
    }

    @Test
    public void confirmingTheOrderBooksTheSlotAndOpensItsDetail() throws Exception {
        ConfirmMyOrderActivity screen = confirmAfternoonOfTheDayAfterTomorrow();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegistrationDetailActivity.class.getName(), next.getComponent().getClassName());
        JSONObject detail = call("100903", "{orderId:'" + next.getStringExtra("orderId") + "'}").getJSONObject("data");
        assertEquals(Store.day(2), detail.getString("appointmentDate"));
        assertEquals("2", detail.getString("ampm"));
        // The booking shows the chosen date and ampm in the detail from 100903, and S1002 drops to
        // one free entry.
        assertEquals(1, call("100708", "{schId:'S1002'}").getJSONObject("data").getJSONArray("dataList").length());
    }

    @Test
    public void aFullScheduleIsRefusedAndTheRefusalShown() throws Exception {
        // Two other people take numbers 1 and 2 of S1002 first. The confirmation's booking is then
        // refused with a toast, and no screen starts.
        book("10002", "S1002", "1");
        book("10003", "S1002", "2");
        ConfirmMyOrderActivity screen = confirmAfternoonOfTheDayAfterTomorrow();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals("该排班号源已满，请选择其他时段", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searches the tree depth-first for the first view whose text equals text exactly, then clicks
     * the nearest thing above it that handles clicks. Walking up, a parent AdapterView gets an
     * item click at the view's position, and a parent with a listener gets performClick. If the
     * walk reaches a view with its own listener or the root, the text view itself is clicked. It
     * returns the click's result, so when a match's click reports no handler, the search goes on
     * to later views.
     */
    static boolean tap(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            for (android.view.View c = v; !c.hasOnClickListeners() && c.getParent() instanceof android.view.View; c = (android.view.View) c.getParent()) {
                // The AdapterView check comes first because a list row reacts through the list's
                // item listener, not through a listener of its own.
                if (c.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) c.getParent();
                    return list.performItemClick(c, list.getPositionForView(c), 0);
                }
                if (((android.view.View) c.getParent()).hasOnClickListeners()) return ((android.view.View) c.getParent()).performClick();
            }
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (tap(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }


    /**
     * Opens the detail and returns once the status badge shows status, so callers can act on a
     * loaded order.
     */
    private static RegistrationDetailActivity detailOf(String order, String status) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationDetailActivity.class);
        intent.putExtra("orderId", order);
        intent.putExtra("hosId", "1000001");
        RegistrationDetailActivity screen = Robolectric.buildActivity(RegistrationDetailActivity.class, intent).setup().get();
        android.widget.TextView shown = screen.findViewById(R.id.tv_order_status_rectangle);
        waitFor(() -> status.contentEquals(shown.getText()));
        return screen;
    }

    @Test
    public void payingAnUnpaidRegistrationOpensThePayPageOfTheServer() throws Exception {
        // The pay button of an unpaid order must open the web pay page, whose WebView loads a
        // payBank.do URL.
        RegistrationDetailActivity screen = detailOf(book("S1001", "1"), "未付费");
        screen.findViewById(R.id.registration_pay).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ToPayWebActivity.class.getName(), pay.getComponent().getClassName());
        ToPayWebActivity page = Robolectric.buildActivity(ToPayWebActivity.class, pay).setup().get();
        waitFor(() -> shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl() != null);
        assertTrue(shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl().contains("payBank.do"));
    }

    @Test
    public void payingAMedicareCardRegistrationOnAHospitalNotInMedicareMode1GoesToTheMedicarePayDesk() throws Exception {
        // This uses a second hospital with MEDICARE_MODE 2, and the booking carries cardType 6
        // with a card number. Paying must first open the insurance-type chooser. Choosing 医保支付
        // must open HmylPayActivity with the order and card number, showing both medicare amounts
        // as 0.00元.
        AppSettings.setString("hosId", "1000002");
        AppSettings.setUserString("MEDICARE_MODE", "1000002", "2");
        String order = call("100710", "{hosId:'1000002',psnId:'10001',name:'张三',idCard:'110101199003070011',schId:'S1001',"
                + "appointmentNumber:'1',cardType:'6',cardNumber:'Y1100001'}").getJSONObject("data").getString("orderId");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationDetailActivity.class);
        intent.putExtra("orderId", order);
        intent.putExtra("hosId", "1000002");
        RegistrationDetailActivity screen = Robolectric.buildActivity(RegistrationDetailActivity.class, intent).setup().get();
        android.widget.TextView shown = screen.findViewById(R.id.tv_order_status_rectangle);
        waitFor(() -> "未付费".contentEquals(shown.getText()));
        screen.findViewById(R.id.registration_pay).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent choose = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChooseHealthInsuranceTypeActivity.class.getName(), choose.getComponent().getClassName());
        ChooseHealthInsuranceTypeActivity types = Robolectric.buildActivity(ChooseHealthInsuranceTypeActivity.class, choose).setup().get();
        assertTrue(tap(types.getWindow().getDecorView(), "医保支付"));
        Intent desk = shadowOf(types).getNextStartedActivity();
        assertEquals(HmylPayActivity.class.getName(), desk.getComponent().getClassName());
        assertEquals(order, desk.getStringExtra("orderId"));
        assertEquals("Y1100001", desk.getStringExtra("medicalCard"));
        HmylPayActivity pay = Robolectric.buildActivity(HmylPayActivity.class, desk).setup().get();
        assertEquals("0.00元", ((android.widget.TextView) pay.findViewById(R.id.tv_medicare_co_payment)).getText().toString());
        assertEquals("0.00元", ((android.widget.TextView) pay.findViewById(R.id.tv_medicare_account_payment)).getText().toString());
    }

    @Test
    public void theSeededPastVisitOpensItsDetailWithNavigation() throws Exception {
        // Order 9001 is seeded on the server. With IF_OPEN_NAVIGATION 1 for the hospital, its
        // detail must offer 导航 and show a fee of 50.00.
        AppSettings.setUserString("IF_OPEN_NAVIGATION", "1000001", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationDetailActivity.class).putExtra("orderId", "9001").putExtra("hosId", "1000001");
        RegistrationDetailActivity screen = Robolectric.buildActivity(RegistrationDetailActivity.class, intent).setup().get();
        android.widget.TextView submit = screen.findViewById(R.id.txt_submit);
        waitFor(() -> "导航".contentEquals(submit.getText()));
        assertEquals("导航", submit.getText().toString());
        assertEquals("50.00", ((android.widget.TextView) screen.findViewById(R.id.registration_fee)).getText().toString());
    }

    @Test
    public void cancellingTheUnpaidRegistrationFreesItsSlot() throws Exception {
        String order = book("S1001", "1");
        RegistrationDetailActivity screen = detailOf(order, "未付费");
        assertFalse(screen.findViewById(R.id.btn_deny_pay).isShown()); // the kiosk's cancel-payment only
        assertEquals("取消预约", ((android.widget.TextView) screen.findViewById(R.id.registration_deny)).getText().toString());
        screen.findViewById(R.id.registration_deny).performClick();
        // The first tap's result is not checked. Idling the main looper lets the second dialog
        // appear before its 确定 is tapped and asserted.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        waitFor(() -> "45".equals(Store.api(server, RegistrationApi.class).order(order).getString("orderStatus")));

        assertEquals("45", call("100903", "{orderId:'" + order + "'}").getJSONObject("data").getString("orderStatus"));
        // After the cancel, the server lists three free numbers again. The reopened detail then
        // shows 已取消 and hides both cancel buttons.
        assertEquals(3, call("100708", "{schId:'S1001'}").getJSONObject("data").getJSONArray("dataList").length());
        RegistrationDetailActivity cancelled = detailOf(order, "已取消");
        assertFalse(cancelled.findViewById(R.id.registration_deny).isShown());
        assertFalse(cancelled.findViewById(R.id.btn_deny_pay).isShown());
    }

    @Test
    public void aMessageLeftOnTheVisitShowsWhenItsScreenOpensAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveMessageActivity.class).putExtra("numId", "9001").putExtra("hosPlatCode", "1000001");
        LeaveMessageActivity screen = Robolectric.buildActivity(LeaveMessageActivity.class, intent).setup().get();
        ((android.widget.EditText) ((android.view.ViewGroup) screen.findViewById(R.id.screens_content)).getChildAt(0)).setText("请问需要空腹吗");
        screen.findViewById(R.id.screens_action).performClick();
        waitFor(screen::isFinishing);

        // Reopening with the same intent must list the sent message as the first row, ending in
        // its text, followed by the input box. A message on an order booked by person 10002 is
        // refused for psnId 10001.
        LeaveMessageActivity again = Robolectric.buildActivity(LeaveMessageActivity.class, intent).setup().get();
        android.view.ViewGroup rows = again.findViewById(R.id.screens_content);
        waitFor(() -> rows.getChildCount() > 1);
        assertTrue(((android.widget.TextView) rows.getChildAt(0)).getText().toString().endsWith("：请问需要空腹吗"));
        assertTrue(rows.getChildAt(1) instanceof android.widget.EditText);
        assertEquals("未找到您的该订单，不能留言", call("100905", "{orderId:'" + book("10002", "S1001", "1") + "',psnId:'10001',content:'hi'}").getString("messageOut"));
    }

    @Test
    public void aConfirmedRegistrationShowsItsQrCodeOfTheOrdersNumber() throws Exception {
        String order = book("S1001", "1");
        // The booking is marked paid so its detail shows 已预约 and the QR image. The click must pass
        // "H" plus the order id as qrCodeUrl.
        assertTrue(Store.api(server, RegistrationApi.class).markPaid(order));
        RegistrationDetailActivity screen = detailOf(order, "已预约");
        waitFor(() -> screen.findViewById(R.id.iv_img).isShown());
        screen.findViewById(R.id.iv_img).performClick();

        Intent qr = shadowOf(screen).getNextStartedActivity();
        assertEquals("H" + order, qr.getStringExtra("qrCodeUrl"));
        OrderQrCodeActivity page = Robolectric.buildActivity(OrderQrCodeActivity.class, qr).setup().get();
        assertTrue(page.findViewById(R.id.screens_image).isShown());
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none.
     */
    static android.webkit.WebView findWebView(android.view.View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void anUnfinishedRegistrationIsShownAndRevoked() throws Exception {
        // Number 2 is booked and then revoked from the unfinished-order screen with invokeCode
        // 10001. The screen must show the registration tip, then the order's status becomes 45 and
        // S1001 again has three free numbers.
        String order = book("S1001", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IncompleteOrderActivity.class);
        intent.putExtra("invokeOrderId", order);
        intent.putExtra("invokeHosId", "1000001");
        intent.putExtra("invokeCode", "10001");
        IncompleteOrderActivity screen = Robolectric.buildActivity(IncompleteOrderActivity.class, intent).setup().get();
        android.widget.TextView doctor = screen.findViewById(R.id.tv_pet_name);
        waitFor(() -> doctor.length() > 0);
        assertEquals("[预约挂号]", ((android.widget.TextView) screen.findViewById(R.id.tv_date_tip)).getText().toString());

        screen.findViewById(R.id.btn_invoke).performClick();
        waitFor(() -> "45".equals(Store.api(server, RegistrationApi.class).order(order).getString("orderStatus")));
        assertEquals(3, call("100708", "{schId:'S1001'}").getJSONObject("data").getJSONArray("dataList").length());
    }
}
