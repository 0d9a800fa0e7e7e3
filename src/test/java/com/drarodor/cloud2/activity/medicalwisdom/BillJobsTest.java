/*
 * Exercises the fee, inpatient bill, top-up, medical credit and invoice screens end to end against
 * a StubServer started before each test, with the login info cleared and a token taken. Each test
 * logs in through the real login screen, then walks from screen to screen by building the activity
 * named in each captured started intent. It polls with waitFor until the server's answers reach
 * the views. Bill records are read and changed through BillApi and Store, both before a screen
 * opens to set up a case and afterwards to check what the app did. View-walking helpers read
 * dialogs, rows and buttons by their text.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import static com.drarodor.cloud2.AppTestRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.multiregion.GeneralInvoiceDetailsActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import stubserver.BillApi;
import stubserver.Store;
import stubserver.StubServer;

/** Outpatient fees, inpatient bills and top-up, medical credit and invoices on the stubs server. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BillJobsTest {

    /**
     * There is one server for each test, started in startServer and stopped in stopServer on the
     * same fixed port.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppTestRunner.takeToken();
        // Every test starts logged out, so the login in each test is the only source of the
        // person's info.
        AppSettings.clearLoginInfo();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // ---- helpers: log in, open the screen an intent names, wait, read

    private static void logIn(String card, String password) throws InterruptedException {
        AppSettings.setString("0000", "0001");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.et_login_card)).setText(card);
        ((EditText) screen.findViewById(R.id.et_login_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        // The login screen finishes itself on success. The assertion after the wait fails the test
        // when the login did not go through.
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    /**
     * The activity class is read from the intent's component name. The unchecked cast means the
     * caller's T must match that class, or the assignment throws. An intent without a component
     * throws here too.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // The extras come as key and value pairs, and every one is a string extra. An odd count
        // runs past the array's end at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return open(intent);
    }

    private static Intent next(Activity screen) throws InterruptedException {
        // Peeking leaves the intent in the queue until it is there, and get then removes it. Each
        // call to next therefore takes exactly one started intent.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The message names the screen that was expected to start something, in case the wait
        // ended empty.
        assertNotNull("nothing started from " + screen.getClass().getSimpleName(), next);
        return next;
    }

    private static String text(Activity screen, int id) {
        // The view must be a TextView, and Buttons are TextViews too. Any other view type throws a
        // ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void texts(View v, StringBuilder out) {
        // Every TextView's text is followed by '|', collected depth-first, so button labels appear
        // too. A total shows as "…|151.00|", which lets callers match one whole text between bars.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        // With no dialog at all, the result is an empty string rather than null. Callers can use
        // contains on it directly.
        if (d != null) texts(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static View byText(View v, String text) {
        // contentEquals compares the CharSequence's characters with no toString, and matches the
        // whole text only.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        // Null means no view has this text. Callers that click the result throw on it.
        return null;
    }

    private static ListView listOf(View v) {
        // The first ListView found depth-first is returned, so a screen with two lists gives the
        // outer or earlier one.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listOf(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    private static String md5(String s) throws Exception {
        // BigInteger with signum 1 reads the digest as positive, and %032x pads it back to 32 hex
        // digits. A digest starting with byte 0x0a would otherwise print one digit short, without
        // its leading zero.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /** From the fee input screen to the bill's detail (7001: 心电图 25.00 + 血常规 18.50). */
    private static ExamSettlementDetailNewActivity openFeeBill() throws Exception {
        // Row 0 is the fee bill 7001.
        return openFeeBill(0);
    }

    /** The bill of that row (2: 7003, 理疗 60.00 on the medicare card). */
    private static ExamSettlementDetailNewActivity openFeeBill(int row) throws Exception {
        ExamSettlementInputActivity input = open(ExamSettlementInputActivity.class);
        // The wait ends once the ID card field is filled, which is when the input screen has the
        // person's data. Tapping earlier would query without it.
        waitFor(() -> text(input, R.id.tv_idcard).length() > 0);
        input.findViewById(R.id.btn_looknow).performClick();
        // The list screen's type is taken only from the intent, so it is held as a plain Activity.
        Activity list = open(next(input));
        waitFor(() -> listOf(list.getWindow().getDecorView()).getCount() > 0);
        // The list is looked up again after the wait and used to click the row. The row position
        // equals its index, since no header is assumed.
        ListView rows = listOf(list.getWindow().getDecorView());
        rows.performItemClick(null, row, row);
        ExamSettlementDetailNewActivity detail = open(next(list));
        // The detail counts as loaded once its cost text is non-empty.
        waitFor(() -> text(detail, R.id.tv_item_cost).length() > 0);
        return detail;
    }

    // ---- one test a job

    @Test
    public void anExamFeeIsPaidAtThePayDeskWithItsOrderAndSignature() throws Exception {
        logIn("110101199003070011", "abc123");
        // "k1" is the key that goes into the pay desk's signature below.
        AppSettings.setString("authPsw", "k1");
        ExamSettlementDetailNewActivity detail = openFeeBill();

        // the amounts summed and shown: 25.00 + 18.50
        assertEquals("43.50", text(detail, R.id.tv_item_cost));
        // The personal share equals the whole cost, so nothing on this bill is covered by
        // insurance.
        assertEquals("43.50", text(detail, R.id.tv_personal_pay_fee));

        detail.findViewById(R.id.btn_pay_now).performClick();
        ToPayWebActivity desk = open(next(detail));
        // The pay desk's WebView reports the URL it was told to load. This is where the order's
        // query is checked.
        String url = ((WebView) desk.findViewById(R.id.webview)).getUrl();
        // the query the pay desk gets and its MD5sign = md5(orderId + joinType + authPsw)
        assertTrue(url, url.contains("clinicalPay.do?orderId=7001&joinType=1&psnId=10001&MD5sign=" + md5("7001" + "1" + "k1")));
        // Opening the pay desk must have changed the server's record of bill 7001 to payState "3".
        assertEquals("3", bills().bill("7001").getString("payState"));
    }

    @Test
    public void aPaidOrderIsNotPayableTwice() throws Exception {
        logIn("110101199003070011", "abc123");
        // The first markPaid changes the bill and answers true. The second finds it already paid
        // and answers false.
        assertTrue(bills().markPaid("7001"));
        assertFalse(bills().markPaid("7001"));

        ExamSettlementDetailNewActivity detail = openFeeBill();
        detail.findViewById(R.id.btn_pay_now).performClick();
        // Any of the three outcomes ends the wait, so a pay desk started by mistake also stops
        // polling. The assertion below then fails with the texts shown.
        waitFor(() -> dialogText().contains("已支付") || ShadowToast.getLatestToast() != null
                || shadowOf(detail).peekNextStartedActivity() != null);
        // The dialog text and the toast text are joined, so the "already paid" label may come from
        // either. A missing toast adds the string "null", which contains still handles.
        assertTrue(dialogText() + ShadowToast.getTextOfLatestToast(),
                (dialogText() + ShadowToast.getTextOfLatestToast()).contains("已支付"));
        // The refusal leaves the record as markPaid set it, so nothing the client did changed the
        // bill.
        assertEquals("0", bills().bill("7001").getString("payState"));
    }

    @Test
    public void aMedicareCardBillGoesToTheMedicarePayDeskWhenTheHospitalPaysThatWay() throws Exception {
        logIn("110101199003070011", "abc123");
        // The server's bill record is edited in place before the detail screen loads it, turning
        // it into a medicare card bill.
        JSONObject bill = bills().bill("7001");
        bill.put("tradeType", "2");
        bill.put("cardType", "6"); // the medicare card
        AppSettings.setString("hosId", "1000001");
        // setUserString keys the setting by hospital id, matching the hosId written just before.
        AppSettings.setUserString("MEDICARE_MODE", "1000001", "2");
        ExamSettlementDetailNewActivity detail = openFeeBill();
        detail.findViewById(R.id.btn_pay_now).performClick();
        Intent desk = next(detail);
        assertEquals(HmylPayActivity.class.getName(), desk.getComponent().getClassName());
        assertEquals("7001", desk.getStringExtra("orderId"));
        // The medicare desk gets the same two-decimal total the detail showed, as a string extra.
        assertEquals("43.50", desk.getStringExtra("total_fee"));
    }

    @Test
    public void aFeeOnTheFastPayHospitalIsHandedToTheFastPayAppAndStaysUnpaid() throws Exception {
        logIn("110101199003070011", "abc123");
        AppSettings.setString("hosId", "1000002");
        AppSettings.setUserString("IF_EFAST_PAY", "1000002", "1");
        android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
        app.packageName = "com.epsoft.efastpay";
        // The fast-pay package only has to be known to the package manager. The intent is
        // captured, never launched, so no class of it needs to exist.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        ExamSettlementDetailNewActivity detail = openFeeBill();
        // the fast-pay hospital's reminder list, joined as the detail reads it
        assertTrue(text(detail, R.id.tv_address).startsWith("请到医技楼一层检查，取单时间："));

        detail.findViewById(R.id.btn_pay_now).performClick();
        Intent pay = next(detail);
        // The intent names an activity in that package, so payment is handed to the other app.
        assertEquals("com.epsoft.efastpay.activity.defray.SettleAccountsActivity", pay.getComponent().getClassName());
        // The trade number is "EF" followed by the order id, so order 7001 gives "EF7001".
        assertEquals("EF7001", pay.getStringExtra("tradeNo"));
        // Handing off to the other app leaves the bill at payState "1". It is not marked paid.
        assertEquals("1", bills().bill("7001").getString("payState"));
    }

    @Test
    public void aMedicareCardFeeOnAHospitalThatTakesTheCardGoesToTheMedicarePayDesk() throws Exception {
        logIn("110101199003070011", "abc123");
        AppSettings.setString("hosId", "1000002");
        AppSettings.setUserString("IF_MEDI_CARD_PAY", "1000002", "1");
        // Row 2 is bill 7003, a medicare card bill.
        ExamSettlementDetailNewActivity detail = openFeeBill(2);
        detail.findViewById(R.id.btn_pay_now).performClick();
        Intent desk = next(detail);
        assertEquals(HmylPayActivity.class.getName(), desk.getComponent().getClassName());
        assertEquals("7003", desk.getStringExtra("orderId"));
        // The total is that bill's single 60.00 item.
        assertEquals("60.00", desk.getStringExtra("total_fee"));
    }

    @Test
    public void theInpatientBillListsItsDaysUnderTheirMonthAndTheReminderItsDay() throws Exception {
        logIn("110101199003070011", "abc123");
        HospitalizationBillListActivity bills = open(HospitalizationBillListActivity.class,
                "hosId", "1000001", "userName", "张三", "idCard", "110101199003070011");
        ((android.widget.RadioButton) bills.findViewById(R.id.rb_daily_expense_list)).setChecked(true);
        android.widget.ExpandableListView list = bills.findViewById(R.id.elv_hospitalization_bill);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        // 86400000 ms is one day, so this is the date two days back in the same format the list
        // shows.
        String twoDaysAgo = day.format(new java.util.Date(System.currentTimeMillis() - 2 * 86400000L));
        // The group header shows only year and month, which are the first seven characters of the
        // day string.
        assertEquals(twoDaysAgo.substring(0, 7), billText(list, -1, R.id.tv_month));
        assertEquals(twoDaysAgo, billText(list, 0, R.id.tv_day));

        ((android.widget.RadioButton) bills.findViewById(R.id.rb_reminder_list)).setChecked(true);
        // After the switch to reminders, the wait lasts until the first day shown is today, the
        // reminder's day, because the old rows may still be displayed.
        waitFor(() -> day.format(new java.util.Date()).equals(billText(list, 0, R.id.tv_day)));
        assertEquals(day.format(new java.util.Date()), billText(list, 0, R.id.tv_day));
        // Today's group holds a single reminder.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
    }

    /** A text of the first month's header (child -1) or of one of its days. */
    private static String billText(android.widget.ExpandableListView list, int child, int id) {
        android.widget.ExpandableListAdapter a = list.getExpandableListAdapter();
        // Group 0 is built as expanded. For a child, isLastChild is true only at the group's last
        // index. A null convert view inflates a fresh view each time.
        View v = child < 0 ? a.getGroupView(0, true, null, list) : a.getChildView(0, child, child == a.getChildrenCount(0) - 1, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void aDaysBillShowsThatDaysTotalAndTheReminderItsDates() throws Exception {
        logIn("110101199003070011", "abc123");
        // The detail screens take costDay with slashes, while the dates they show use dashes (see
        // the format below).
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy/MM/dd");
        String twoDaysAgo = day.format(new java.util.Date(System.currentTimeMillis() - 2 * 86400000L));
        Intent one = new Intent(RuntimeEnvironment.getApplication(), HospitalizationBillDetailActivity.class).putExtra("costDay", twoDaysAgo)
                .putExtra("hosId", "1000001").putExtra("billDetailType", "日费用单").putExtra("userName", "张三").putExtra("idCard", "110101199003070011");
        // visible() attaches and shows the window, so the list lays out its rows as real child
        // views that texts can walk.
        Activity bill = Robolectric.buildActivity(HospitalizationBillDetailActivity.class, one).setup().visible().get();
        StringBuilder shown = new StringBuilder();
        // shown is cleared on each poll and refilled from the whole window. The wait ends once
        // "151.00" appears as a text of its own.
        waitFor(() -> { shown.setLength(0); texts(bill.getWindow().getDecorView(), shown); return shown.indexOf("|151.00|") >= 0; });
        assertTrue(shown.toString(), shown.indexOf("总费用|151.00|") >= 0); // that day's total, not the stay's 211.00

        HospitalizationBillReminderDetailActivity reminder = open(HospitalizationBillReminderDetailActivity.class,
                "hosId", "1000001", "costDay", day.format(new java.util.Date()), "userName", "张三", "idCard", "110101199003070011");
        waitFor(() -> text(reminder, R.id.tv_create_date).length() > 0);
        java.text.SimpleDateFormat dash = new java.text.SimpleDateFormat("yyyy-MM-dd");
        // The deadline must start with the date three days from now, inside the "(截至" prefix.
        assertTrue(text(reminder, R.id.tv_deadline), text(reminder, R.id.tv_deadline).startsWith("(截至" + dash.format(new java.util.Date(System.currentTimeMillis() + 3 * 86400000L))));
        assertTrue(text(reminder, R.id.tv_create_date), text(reminder, R.id.tv_create_date).startsWith(dash.format(new java.util.Date())));
    }

    @Test
    public void aCategoryWithoutItemsLeavesTheOthersTheirOwnItems() throws Exception {
        logIn("110101199003070011", "abc123");
        JSONObject stay = Store.find(Store.list(Store.hos(server), "inpatientStays"), "idCard", "110101199003070011");
        // A category with an empty item list is inserted at the front of the first day's costs,
        // before the screen loads that day.
        stay.getJSONArray("days").getJSONObject(0).getJSONArray("costList").add(0, Store.of("category", "检查费", "subCostList", new com.alibaba.fastjson.JSONArray()));
        String twoDaysAgo = new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date(System.currentTimeMillis() - 2 * 86400000L));
        Intent one = new Intent(RuntimeEnvironment.getApplication(), HospitalizationBillDetailActivity.class).putExtra("costDay", twoDaysAgo)
                .putExtra("hosId", "1000001").putExtra("billDetailType", "日费用单").putExtra("userName", "张三").putExtra("idCard", "110101199003070011");
        Activity bill = Robolectric.buildActivity(HospitalizationBillDetailActivity.class, one).setup().visible().get();
        android.widget.ExpandableListAdapter rows = ((android.widget.ExpandableListView) bill.findViewById(R.id.sample_activity_list)).getExpandableListAdapter();
        // Three groups are expected: the inserted empty one plus the two the day already had.
        waitFor(() -> rows.getGroupCount() == 3);
        assertEquals(0, rows.getChildrenCount(0));
        // Groups 1 and 2 keep their own first items, so the empty group did not shift items into
        // the wrong category.
        assertEquals("普通床位", ((com.drarodor.cloud2.activity.bean.DailyExpenseChildBean) rows.getChild(1, 0)).getCostName());
        assertEquals("头孢呋辛", ((com.drarodor.cloud2.activity.bean.DailyExpenseChildBean) rows.getChild(2, 0)).getCostName());
    }

    @Test
    public void theFeeListShowsWhetherEachBillIsPaid() throws Exception {
        logIn("110101199003070011", "abc123");
        ListView rows = listOf(open(ExamSettlementListXyActivity.class).getWindow().getDecorView());
        // Three bills are expected, and the wait ends only when all three rows have loaded.
        waitFor(() -> rows.getCount() == 3);
        // String.valueOf allows adapter items of any type. Each row's text ends with its paid or
        // unpaid label.
        assertTrue(String.valueOf(rows.getAdapter().getItem(0)).endsWith("未缴费"));
        assertTrue(String.valueOf(rows.getAdapter().getItem(1)).endsWith("已缴费"));
    }

    @Test
    public void aFeeBillOfAHospitalWithNavigationNavigatesToItsPlaces() throws Exception {
        logIn("110101199003070011", "abc123");
        AppSettings.setString("hosId", "1000001");
        // Navigation is switched on for hospital 1000001, the hospital written just before.
        AppSettings.setUserString("IF_OPEN_NAVIGATION", "1000001", "1");
        Activity list = open(ExamSettlementListXyActivity.class);
        ListView rows = listOf(list.getWindow().getDecorView());
        waitFor(() -> rows.getCount() > 0);
        rows.performItemClick(null, 0, 0);
        ExamSettlementDetailXyActivity detail = open(next(list));
        waitFor(() -> text(detail, R.id.tv_pat_name).length() > 0);
        // The navigation button is found by its label. If it is missing, byText returns null and
        // the click throws.
        byText(detail.getWindow().getDecorView(), "导航").performClick();
        // The dialog must list the bill's places, among them the internal medicine department.
        assertTrue(dialogText(), dialogText().contains("内科"));
    }

    @Test
    public void creditBillsPaidBackAreListed() throws Exception {
        logIn("110101199003070011", "abc123");
        ListView rows = listOf(open(PaymentArrearsHistoryActivity.class).getWindow().getDecorView());
        waitFor(() -> rows.getCount() > 0);
        assertEquals(1, rows.getCount());
        // The item is the row's string, with its fields separated by two spaces.
        assertEquals("HR测试医院东院  2026-11-20  120.00  2026-11-25", rows.getAdapter().getItem(0));
    }

    @Test
    public void theInpatientBalanceIsShownAndATopUpGoesToThePrepaidDesk() throws Exception {
        logIn("110101199003070011", "abc123");
        HospitalizationBillListActivity bills = open(HospitalizationBillListActivity.class,
                "hosId", "1000001", "userName", "张三", "idCard", "110101199003070011");
        ((android.widget.RadioButton) bills.findViewById(R.id.charge_radio_button)).setChecked(true);
        waitFor(() -> text(bills, R.id.charge_left_money).length() > 0);
        // 3000.00 prepaid less the days' costs 151.00 + 60.00
        assertEquals("3000.00元", text(bills, R.id.charge_money));
        // 3000.00 less 211.00 gives 2789.00. The test also checks that the screen formats the
        // balance with two decimals and the 元 unit.
        assertEquals("2789.00元", text(bills, R.id.charge_left_money));

        bills.findViewById(R.id.goto_charge).performClick();
        Intent notice = next(bills);
        assertEquals(ChargeNoticeActivity.class.getName(), notice.getComponent().getClassName());
        // The notice screen's answer is fed back as RESULT_GO_CHARGE with no data. The bill screen
        // then starts the charge screen.
        shadowOf(bills).receiveResult(notice, HospitalizationBillListActivity.RESULT_GO_CHARGE, null);
        VisitCardChargeActivity charge = open(next(bills));
        // Choosing the 500 option sets the amount sent to the prepaid desk.
        charge.findViewById(R.id.radio_500).performClick();
        charge.findViewById(R.id.goto_charge).performClick();
        ToPayWebActivity desk = open(next(charge));
        String url = ((WebView) desk.findViewById(R.id.webview)).getUrl();
        // The amount is matched between '&' marks, so it must be a whole parameter in the middle
        // of the query, not the start of a longer value.
        assertTrue(url, url.contains("prepaidPay.do?") && url.contains("&amountToPay=500.00&"));
    }

    @Test
    public void creditOpensWithTheSmsCodeWhenTheScoreReachesTheThreshold() throws Exception {
        logIn("110101199003070011", "abc123");
        // openCredit returns the intent that the contract's submission started.
        Intent state = openCredit();
        assertEquals(CreditStateActivity.class.getName(), state.getComponent().getClassName());
        assertEquals("成功", state.getStringExtra("message"));
    }

    @Test
    public void owedCreditIsShownAndItsBillGoesToThePayDeskUnpaid() throws Exception {
        logIn("110101199003070011", "abc123");
        // Pointing the pay URL at this server's port makes the bill's pay page load from the
        // server the test controls.
        AppSettings.setUserString("HRREN_PAYFOR_URL", "1000002", "http://127.0.0.1:" + server.port() + "/hosws/pay/"); // as the parameters (10010701) set it
        openCredit();
        JhMedicalCreditActivity credit = open(JhMedicalCreditActivity.class);
        waitFor(() -> credit.findViewById(R.id.ll_arrears).getVisibility() == View.VISIBLE);
        assertEquals("45.00 元", text(credit, R.id.tv_amountToPay)); // CB002, owed at 东院
        credit.findViewById(R.id.btn_to_payment_arrears).performClick();
        Activity arrears = open(next(credit));
        ListView rows = listOf(arrears.getWindow().getDecorView());
        waitFor(() -> rows.getCount() > 0);
        // getView with a null convert view inflates row 0 fresh, so its texts are read whether or
        // not the list has laid it out.
        View row = rows.getAdapter().getView(0, null, rows);
        StringBuilder shown = new StringBuilder();
        texts(row, shown);
        // texts joins every TextView's text with '|', including the pay button's label at the end.
        assertEquals("HR测试医院东院|2026-12-01|45.00|支付|", shown.toString());
        row.findViewById(R.id.to_pay_button).performClick();
        Activity details = open(next(arrears));
        ListView bills = listOf(details.getWindow().getDecorView());
        waitFor(() -> bills.getCount() > 0);
        assertEquals("2026-12-01  呼吸内科  45.00", bills.getAdapter().getItem(0));
        bills.performItemClick(null, 0, 0);
        String url = ((WebView) open(next(details)).findViewById(R.id.webview)).getUrl();
        // The pay desk URL must name bill CB002 as its first parameter.
        assertTrue(url, url.contains("/billPay.do?billId=CB002&"));
        // Cutting at the first '&' keeps only the billId parameter. The page is then fetched
        // straight from the server to see what the desk shows.
        String page = new String(new java.net.URL(url.substring(0, url.indexOf('&'))).openStream().readAllBytes(), "UTF-8");
        // The page shows the bill's title and amount, and still says unpaid, so opening the desk
        // did not settle the bill.
        assertTrue(page, page.contains("信用就医欠费 呼吸内科") && page.contains("<b>45.00</b>") && page.contains("未支付"));
    }

    @Test
    public void aScoreBelowTheThresholdCannotOpenCredit() throws Exception {
        // This second account's credit score sits below the threshold.
        logIn("110101198505120029", "pass8888");
        CreditContractActivity contract = open(CreditContractActivity.class);
        submitCredit(contract);
        Intent state = next(contract);
        assertEquals(CreditStateActivity.class.getName(), state.getComponent().getClassName());
        // The refusal message carries the score and the threshold, and arrives as the messageOut
        // extra.
        assertEquals("您的信用分 520 低于 600，暂不能开通信用就医", state.getStringExtra("messageOut"));
    }

    private Intent openCredit() throws Exception {
        JhMedicalCreditActivity credit = open(JhMedicalCreditActivity.class);
        // The wait ends once the not-yet-opened layout shows, so the open button is only tapped
        // after the credit state has loaded.
        waitFor(() -> credit.findViewById(R.id.ll_unopen).getVisibility() == View.VISIBLE);
        credit.findViewById(R.id.btn_medical_credit_open).performClick();
        Activity agreement = open(next(credit));
        // The agreement's accept button is found by its label and tapped to go on to the contract.
        byText(agreement.getWindow().getDecorView(), "同意并开通").performClick();
        CreditContractActivity contract = open(next(agreement));
        submitCredit(contract);
        return next(contract);
    }

    private void submitCredit(CreditContractActivity contract) throws InterruptedException {
        contract.findViewById(R.id.get_captcha).performClick();
        // The toast only appears once the server has answered the code request, so the code is
        // only taken from the outbox after that.
        waitFor(() -> "验证码获取成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码获取成功！", ShadowToast.getTextOfLatestToast());
        ((EditText) contract.findViewById(R.id.et_captcha)).setText(Store.api(server, stubserver.AccountApi.class).outbox.poll()[1]); // the text that arrived
        contract.findViewById(R.id.btn_sub).performClick();
    }

    @Test
    public void anInvoiceShowsItsPersonAndItems() throws Exception {
        logIn("110101199003070011", "abc123");
        // The invoice number and amount go in as string extras. The person and items come from the
        // server.
        GeneralInvoiceDetailsActivity invoice = open(GeneralInvoiceDetailsActivity.class, "invoiceNum", "INV0001", "amount", "43.50");
        waitFor(() -> text(invoice, R.id.tv_invoice_sex).length() > 0);
        StringBuilder shown = new StringBuilder();
        texts(invoice.getWindow().getDecorView(), shown);
        assertEquals("男", text(invoice, R.id.tv_invoice_sex));
        // One pass over all texts checks the name label, an item and the amount together.
        assertTrue(shown.toString(), shown.toString().contains("姓名：张三") && shown.toString().contains("心电图") && shown.toString().contains("43.50"));

        String page = "http://127.0.0.1:" + server.port() + "/hosws/pay/billPay.do?psnId=10001&joinType=1";
        InvoiceActivity web = open(InvoiceActivity.class, "link_title", "电子发票", "url", page);
        // The invoice screen loads the given URL unchanged.
        assertEquals(page, ((WebView) web.findViewById(R.id.site_view)).getUrl());
    }

    private BillApi bills() {
        // This reads the BillApi of this test's server from Store, so the helper only works while
        // that server runs.
        return Store.api(server, BillApi.class);
    }
}
