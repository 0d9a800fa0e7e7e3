/*
 * Robolectric tests of the pay paths: the medicare pay desk, an unfinished fee order, the
 * registration detail's cancel and refund buttons, the Xy fee detail, a scanned case-book code,
 * and the web pay page's bridge and Alipay handling. Each test books or seeds orders on a local
 * StubServer and drives the screens by clicking views. It follows the started intents with next()
 * and checks the result in the server's store through Store.api, not in the UI. Booking, funcode
 * calls, tapping by label and WebView lookup come from RegistrationJobsTest. Setup stores the
 * hosId and psnId that the screens read from AppSettings.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import static com.drarodor.cloud2.activity.medicalwisdom.RegistrationJobsTest.book;
import static com.drarodor.cloud2.activity.medicalwisdom.RegistrationJobsTest.call;
import static com.drarodor.cloud2.activity.medicalwisdom.RegistrationJobsTest.findWebView;
import static com.drarodor.cloud2.activity.medicalwisdom.RegistrationJobsTest.tap;
import static com.drarodor.cloud2.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.prefs.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BillApi;
import stubserver.RegistrationApi;
import stubserver.Store;
import stubserver.StubServer;

/** The pay desks and their launchers, the unfinished fee order and the detail's cancel/refund buttons. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PayJobsTest {

    /**
     * A fresh server is started per test and stopped in stopServer, so the fixed DEFAULT_PORT is
     * free for the next test.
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

    /**
     * Builds and sets up an activity from alternating key/value extras. Integer values go in as
     * int extras and every other value is cast to String. Any other value type throws
     * ClassCastException, and an odd count throws ArrayIndexOutOfBoundsException. For example,
     * ("orderId", "12", "payWebType", 1) gives a String orderId and an int payWebType.
     */
    private static <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity screen) throws InterruptedException {
        // The test waits with peek so the intent stays queued, then takes it with get, which
        // removes it. A later call then sees the following start.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Opens the pay page for the given intent, finds its WebView by searching the view tree and
     * returns the first non-null URL the WebView was told to load.
     */
    private static String loadedUrl(Intent pay) throws InterruptedException {
        ToPayWebActivity page = Robolectric.buildActivity(ToPayWebActivity.class, pay).setup().get();
        WebView web = findWebView(page.getWindow().getDecorView());
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals text exactly. A partial
     * match returns false.
     */
    static boolean hasText(android.view.View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Reads the order's status straight from the stub server's store, so a test can see the effect
     * of a click without going through the app's screens.
     */
    private String orderStatus(String order) {
        return Store.api(server, RegistrationApi.class).order(order).getString("orderStatus");
    }

    @Test
    public void theMedicarePayDeskGoesToTheWebDeskOrCancelsTheRegistration() throws Exception {
        String order = book("S1001", "1");
        // The same desk is used twice. Pay-now must open the web desk at payBank.do for this
        // order, then the cancel button must cancel the booking. The cancel request is
        // asynchronous, so the test polls until the store shows status 45.
        HmylPayActivity desk = open(HmylPayActivity.class, "orderId", order, "hosId", "1000001", "payWebType", CloudConstants.RegistrationService.REGISTER.getCode(),
                "total_fee", "50.00", "personalPayFee", "50.00");
        desk.findViewById(R.id.btn_pay_immediately).performClick();
        assertTrue(loadedUrl(next(desk)).contains("payBank.do?orderId=" + order));

        desk.findViewById(R.id.btn_pay_cancel).performClick();
        waitFor(() -> "45".equals(orderStatus(order)));
        assertEquals("45", orderStatus(order));
    }

    @Test
    public void aFullyCoveredMedicarePayRunsThePayTaskAndShowsTheOrdersState() throws Exception {
        String order = book("S1001", "2");
        // MEDICARE_MODE 3 is set for this hospital before the desk opens. With a personal fee of
        // 0.00, the test expects pay-now to go to the payment result screen instead of the web
        // desk.
        AppSettings.setUserString("MEDICARE_MODE", "1000001", "3");
        HmylPayActivity desk = open(HmylPayActivity.class, "orderId", order, "hosId", "1000001", "payWebType", CloudConstants.RegistrationService.REGISTER.getCode(),
                "total_fee", "50.00", "personalPayFee", "0.00");
        desk.findViewById(R.id.btn_pay_immediately).performClick();
        Intent result = next(desk);
        assertEquals(PaymentResultActivity.class.getName(), result.getComponent().getClassName());

        PaymentResultActivity screen = Robolectric.buildActivity(PaymentResultActivity.class, result).setup().get();
        // The result screen fills its order-state text after a server reply, so the test polls for
        // the text before asserting it.
        waitFor(() -> hasText(screen.getWindow().getDecorView(), "订单状态：待支付"));
        assertTrue(hasText(screen.getWindow().getDecorView(), "订单状态：待支付"));
    }

    @Test
    public void anUnfinishedFeeOrderIsShownAndRevoked() throws Exception {
        // Seeds unfinished fee order 7001 through funcode 102105 using the app's own request path.
        // A code other than 0 stops the test here, so it never runs on a missing order.
        assertEquals("0", call("102105", "{platOrderId:'7001'}").getString("code"));
        IncompleteOrderActivity screen = open(IncompleteOrderActivity.class, "invokeOrderId", "7001",
                "invokeCode", "10002", "invokeHosId", "1000001");
        TextView fee = screen.findViewById(R.id.tv_cost_fee);
        waitFor(() -> fee.length() > 0);
        assertEquals("\uffe543.50", fee.getText().toString());

        // The revoke request is asynchronous, so the test polls the bill's payState in the store
        // until it reads 1.
        screen.findViewById(R.id.btn_invoke).performClick();
        waitFor(() -> "1".equals(Store.api(server, BillApi.class).bill("7001").getString("payState")));
        assertEquals("1", Store.api(server, BillApi.class).bill("7001").getString("payState"));
    }

    /**
     * Opens the registration detail and returns only when registration_deny is visible and has
     * text. Its label depends on the loaded order, and callers assert that label.
     */
    private static RegistrationDetailActivity detail(String order) throws InterruptedException {
        RegistrationDetailActivity screen = open(RegistrationDetailActivity.class, "orderId", order, "hosId", "1000001");
        Button deny = screen.findViewById(R.id.registration_deny);
        waitFor(() -> deny.isShown() && deny.length() > 0);
        return screen;
    }

    /**
     * For each label in turn, the main looper is idled so that a dialog opened by the previous
     * click is shown, then that label is tapped in the latest dialog. The assertion message names
     * any label that was not found.
     */
    private static void confirmDialogs(String... buttons) {
        for (String b : buttons) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(b, tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), b));
        }
    }

    @Test
    public void theDetailsButtonsCancelAnUnpaidBookingAndRefundAPaidOne() throws Exception {
        String unpaid = book("S1001", "1");
        RegistrationDetailActivity screen = detail(unpaid);
        // For an unpaid booking the deny button must read 取消预约. Two confirmations lead to status
        // 45.
        assertEquals("取消预约", ((Button) screen.findViewById(R.id.registration_deny)).getText().toString());
        screen.findViewById(R.id.registration_deny).performClick();
        confirmDialogs("确定", "确定");
        waitFor(() -> "45".equals(orderStatus(unpaid)));
        assertEquals("45", orderStatus(unpaid));

        String paid = book("S1002", "1");
        // The second booking uses schedule S1002 and is marked paid directly in the store, so its
        // detail shows the refund label 申请退号.
        assertTrue(Store.api(server, RegistrationApi.class).markPaid(paid));
        // These per-hospital settings are stored before detail() opens the screen, so they are in
        // place while it loads.
        AppSettings.setUserString("IF_ONLINE_BACK", "1000001", "0");
        AppSettings.setUserString("BACK_ORDER_DEADLINE", "1000001", "17:00:00");
        RegistrationDetailActivity paidScreen = detail(paid);
        assertEquals("申请退号", ((Button) paidScreen.findViewById(R.id.registration_deny)).getText().toString());
        // The refund click shows its dialog only after a request. The test therefore remembers the
        // latest dialog and waits until a different one appears. Without this wait, confirmDialogs
        // could tap the dialog left over from the first booking.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        paidScreen.findViewById(R.id.registration_deny).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        confirmDialogs("确定", "确定");
        // The test polls until the paid order's status in the store reaches 40.
        waitFor(() -> "40".equals(orderStatus(paid)));
        assertEquals("40", orderStatus(paid));
    }

    @Test
    public void theXyFeeDetailStartsThePayDeskOfItsOrder() throws Exception {
        // The Xy detail gets its order id from the int setting settlementPlatOrderId rather than
        // from an extra, so open() is called without extras.
        AppSettings.setInt("settlementPlatOrderId", 7001);
        ExamSettlementDetailXyActivity screen = open(ExamSettlementDetailXyActivity.class);
        // The test waits for the pay button to show before clicking it. The page it starts must
        // load clinicalPay.do for order 7001.
        waitFor(() -> screen.findViewById(R.id.btn_pay_now).isShown());
        screen.findViewById(R.id.btn_pay_now).performClick();
        assertTrue(loadedUrl(next(screen)).contains("clinicalPay.do?orderId=7001"));
    }

    @Test
    public void aScannedCaseBookCodeOpensItsPageAtThePayDesk() throws Exception {
        HomepageActivityGrid home = open(HomepageActivityGrid.class);
        String page = "http://127.0.0.1:18766/hosws/goMedicalBook.do?hosId=1000001";
        // onActivityResult is protected, so the test calls it through reflection. This feeds a
        // scan result as if request code 2 had returned RESULT_OK with the page URL in the result
        // extra.
        java.lang.reflect.Method result = HomepageActivityGrid.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(home, 2, Activity.RESULT_OK, new Intent().putExtra("result", page));
        Intent pay = next(home);
        assertEquals(ToPayWebActivity.class.getName(), pay.getComponent().getClassName());
        // The pay page must load the scanned URL exactly as it was scanned.
        assertEquals(page, loadedUrl(pay));
    }

    @Test
    public void thePayPagesWeChatAndAlipayCallsReachTheirStandIns() throws Exception {
        String order = book("S1001", "3");
        // A plain Activity serves as the caller, so the intent that launchOrderPay starts can be
        // taken from the caller's shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ToPayWebActivity.launchOrderPay(caller, order, "1000001", CloudConstants.RegistrationService.REGISTER.getCode(), "", 45);
        ToPayWebActivity page = Robolectric.buildActivity(ToPayWebActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        WebView web = findWebView(page.getWindow().getDecorView());

        // The bridge object is fetched by its registered name. Its post method is called
        // reflectively with a JSON message that names the startWxAppPay handler, callback id c1
        // and the pay fields.
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        java.lang.reflect.Method post = bridge.getClass().getMethod("post", String.class);
        post.setAccessible(true);
        post.invoke(bridge, "{\"handlerName\":\"startWxAppPay\",\"callbackId\":\"c1\",\"data\":"
                + "{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}}");
        // The page answers by evaluating JavaScript. The test waits for a script that contains
        // result_code and expects it to report not_installed.
        waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("result_code"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains("not_installed"));

        // An alipays: URL must be intercepted by the WebViewClient, which returns true and starts
        // an ACTION_VIEW intent with that scheme instead of loading the URL in the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=20000067"));
        Intent alipay = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());
        assertEquals("alipays", alipay.getData().getScheme());
    }
}
