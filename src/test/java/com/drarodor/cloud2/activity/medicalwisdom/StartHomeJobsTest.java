/*
 * Drives the app's start screen, single-hospital home, area home, more-services grid, push
 * handling and parameter storage against a local stub server, asserting which screen each action
 * opens and what lands in settings. Each test runs with a fresh server and no stored login.
 * Helpers build screens through Robolectric, wait for server replies with waitFor, and read the
 * intents a screen started. The main looper is paused, so delayed work such as the splash
 * countdown only runs when a test advances the clock with idleFor.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import static com.drarodor.cloud2.AppTestRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.activity.personalcenter.LoadingActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.service.PhsIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The start (splash, 100102, routing), the single-hospital home and its items, the update check and the push list. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartHomeJobsTest {

    /**
     * Stub server for the current test; every screen under test talks to it over its fixed default
     * port.
     */
    private StubServer server;

    /**
     * Runs before every test, so each one starts with a fresh stub server and no stored login.
     */
    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppTestRunner.takeToken();
        AppSettings.clearLoginInfo();
    }

    @After
    public void stopServer() {
        // Stopping frees the default port for the next test's start.
        server.stop();
    }

    /**
     * Intent aimed at the given screen, built from the Robolectric application context.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Builds and runs the start screen through its lifecycle up to resume, so whatever it launches
     * is already queued.
     */
    private static MainActivity splash(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Class name of the next screen this one started, or null if none. Robolectric removes the
     * intent from its queue, so a second call returns the one after it.
     */
    private static String next(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The home as MainActivity opens it, loaded from the stubs server. */
    private static HomepageActivityGrid home(boolean fromMain) throws InterruptedException {
        // The turnFrom extra is set only when imitating the start screen's launch, as
        // theSplashRoutesByType shows the splash does.
        Intent i = intent(HomepageActivityGrid.class);
        if (fromMain) i.putExtra("turnFrom", "main");
        final HomepageActivityGrid home = Robolectric.buildActivity(HomepageActivityGrid.class, i).setup().get();
        final TextView first = home.findViewById(R.id.homepage_item_text1);
        // Returns only after the first item's label has text, i.e. once the hospital detail from
        // the server has reached the screen.
        waitFor(() -> first.getText().length() > 0);
        return home;
    }

    private static View find(View v, String text) {
        // Depth-first search for the first TextView whose text equals the given text exactly;
        // returns null when no view in the tree matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Logs in through the real login screen with a card and password the stub server accepts.
     */
    private static void logIn() throws InterruptedException {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent(LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.et_login_card)).setText("110101199003070011");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes itself when the login succeeds, so this wait marks a stored
        // login.
        waitFor(login::isFinishing);
    }

    @Test
    public void aSwitchFollowsTheChosenHospitalsSetting() throws Exception {
        home(true); // the home loads every hospital's parameters (10010701)
        // Waits until the second hospital's flag has been stored. isLegacyFlow then follows
        // whichever hosId is chosen: 1000001 gives false and 1000002 gives true.
        waitFor(() -> "1".equals(AppSettings.getUserString("IF_EFAST_PAY", "1000002", "")));
        AppSettings.setString("hosId", "1000001");
        assertFalse(AppConfig.isLegacyFlow());
        AppSettings.setString("hosId", "1000002");
        assertTrue(AppConfig.isLegacyFlow());
    }

    @Test
    public void theAreaHomesItemsOpenTheAreasOpenCreditAndFamilyDoctorPage() throws Exception {
        // The family-doctor link asserted below carries a token query.
        logIn();
        home(false); // the hospital's home items, which the area home does not show
        final com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity area = Robolectric.buildActivity(
                com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity.class,
                intent(com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity.class)).setup().get();
        // the area home reads the area's own settings (hosId "")
        waitFor(() -> find(area.getWindow().getDecorView(), "信用就医") != null
                && "2".equals(AppSettings.getUserString("CREDIT_MEDICAL_MODE", "", "")));
        // The label itself has no listener, so the walk climbs its parents until it reaches the
        // clickable item.
        View item = find(area.getWindow().getDecorView(), "信用就医");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        // The credit item opens the credit page, which the wait above tied to CREDIT_MEDICAL_MODE
        // "2" read from the area's settings.
        assertEquals(com.drarodor.cloud2.activity.medicalwisdom.JhMedicalCreditActivity.class.getName(), next(area));

        item = find(area.getWindow().getDecorView(), "家庭医生");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        // The family-doctor item opens the generic web screen rather than a page of its own; the
        // page is passed in the url extra.
        Intent page = shadowOf(area).getNextStartedActivity();
        assertEquals(CommenActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("/page/famdoc.html?token="));
    }

    @Test
    public void theHomeOfAHospitalThatOffersScanningShowsTheScanButton() throws Exception {
        HomepageActivityGrid first = home(true); // the first home, built before the parameters came
        // The button is checked on the home that was built before this flag arrived, so the home
        // must react to parameters that come later.
        waitFor(() -> "1".equals(AppSettings.getUserString("IF_OPEN_SCAN", "1000001", "")));
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgscanner).getVisibility());

        // a scanned code of the medical-record book opens its page, which the server serves
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        first.findViewById(R.id.imgscanner).performClick();
        Intent scan = shadowOf(first).getNextStartedActivityForResult().intent;
        // The scanner launch also sits in the plain started queue; dropping it lets the next read
        // return the page opened from the scan result.
        shadowOf(first).getNextStartedActivity();
        String code = "http://127.0.0.1:" + server.port() + "/hosws/pay/goMedicalBook.do?hosId=1000001";
        // Hands back the scanned code in the result extra, as the scanner would.
        shadowOf(first).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
        assertEquals(code, shadowOf(first).getNextStartedActivity().getStringExtra("payAskUrl"));
        // Fetches the same address straight from the stub server to check the page the app would
        // show.
        String page = new String(new java.net.URL(code).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("病历本") && page.contains("<b>2.00</b>"));
    }

    @Test
    public void theSplashFetchesATokenCountsDownAndGoesThroughLoadingOnTheFirstStart() throws Exception {
        // With no first-login mark and no token, the splash must fetch a token and take the
        // first-start path.
        AppSettings.setString("isFirstLogin", null);
        AppSettings.setString("token", null);
        MainActivity splash = splash(intent(MainActivity.class));
        waitFor(() -> AppSettings.getString("token", null) != null);
        assertNotNull(AppSettings.getString("token", null));
        // Nothing may open before the countdown ends.
        assertNull(next(splash));

        // Advancing the paused looper by three seconds runs the countdown's delayed callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("HomepageActivityGrid", next.getStringExtra("forwardActivity"));
        // The splash finishes itself after handing over, so Back does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theSplashRoutesByType() {
        // A first-login mark of "1" and an empty type route straight to the single-hospital home.
        AppSettings.setString("isFirstLogin", "1");
        AppSettings.setString("type", "");
        MainActivity single = splash(intent(MainActivity.class));
        // Clicking the timer button skips the countdown and routes at once.
        single.findViewById(R.id.btn_timer).performClick();
        Intent home = shadowOf(single).getNextStartedActivity();
        assertEquals(HomepageActivityGrid.class.getName(), home.getComponent().getClassName());
        assertEquals("main", home.getStringExtra("turnFrom"));

        AppSettings.setString("isFirstLogin", null);
        // Type "3" routes through the loading screen, which forwards to the area home.
        AppSettings.setString("type", "3");
        MainActivity area = splash(intent(MainActivity.class));
        area.findViewById(R.id.btn_timer).performClick();
        Intent loading = shadowOf(area).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals("AreaHomepageActivity", loading.getStringExtra("forwardActivity"));
    }

    @Test
    public void theDownloadsAreClearedOnlyWhenTheLastExitIsADayOld() throws Exception {
        File kept = new File(AppDataStore.getDownloadDir(), "kept.txt");
        kept.getParentFile().mkdirs();
        assertTrue(kept.createNewFile());
        // An hour-old exit (3,600,000 ms) is under a day, so the file must survive.
        AppSettings.setString("exitTime", String.valueOf(System.currentTimeMillis() - 60 * 60 * 1000L));
        splash(intent(MainActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(kept.exists());

        // 25 hours (90,000,000 ms) exceeds the 86,400,000 ms of a day, so the download directory
        // is cleared.
        AppSettings.setString("exitTime", String.valueOf(System.currentTimeMillis() - 25 * 60 * 60 * 1000L));
        splash(intent(MainActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(kept.exists());
    }

    @Test
    public void aDeepLinkForTheLoggedInCardOpensTheSettlementWhileTheAppRuns() {
        // The card stored here is the one a deep link must match to be acted on.
        AppSettings.setString("idcard", "110101199003070011");
        // A live loading screen stands for the app already running.
        Robolectric.buildActivity(LoadingActivity.class, intent(LoadingActivity.class)).setup();
        Intent other = intent(MainActivity.class).setData(Uri.parse("cloud2://pay?idCard=110101198505120029&hosId=1000001"));
        // A link for a different card opens nothing.
        assertNull(next(splash(other)));

        Intent mine = intent(MainActivity.class).setData(Uri.parse("cloud2://pay?idCard=110101199003070011&hosId=1000001&platOrderIdStr=7"));
        MainActivity splash = splash(mine);
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(ExamSettlementDetailXyActivity.class.getName(), opened.getComponent().getClassName());
        // The link's platOrderIdStr "7" is stored as the integer 7 for the settlement screen to
        // read.
        assertEquals(7, AppSettings.getInt("settlementPlatOrderId", 0));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theHomeShowsTheHospitalsItemsKeepsItsParamsAndOpensEachItem() throws Exception {
        HomepageActivityGrid home = home(false);
        // The home's items appear before the parameters are stored, so this waits for the
        // parameter reply separately.
        waitFor(() -> AppSettings.getUserString("CREDIT_MEDICAL_MODE", "1000001", null) != null);

        assertEquals("HR测试医院", ((TextView) home.findViewById(R.id.tv_titlebar)).getText().toString());
        assertEquals("预约挂号", ((TextView) home.findViewById(R.id.homepage_item_text1)).getText().toString());
        assertEquals("更多服务", ((TextView) home.findViewById(R.id.homepage_item_text9)).getText().toString());
        assertEquals("1", AppSettings.getUserString("CREDIT_MEDICAL_MODE", "1000001", null));
        // Each tapped item's started screen is read and removed at once, so the next assertion
        // sees only the following tap.
        home.findViewById(R.id.lay_1).performClick();
        assertEquals(YuyueNoticeActivity.class.getName(), next(home));
        home.findViewById(R.id.lay_3).performClick();
        assertEquals(DoctorIntroduceActivity.class.getName(), next(home));
        home.findViewById(R.id.lay_9).performClick();
        assertEquals(MoreServiceActivity.class.getName(), next(home));
    }

    @Test
    public void theDoctorConsultationAsksForTheLoginThenOpensTheIm() throws Exception {
        home(false);
        MoreServiceActivity more = Robolectric.buildActivity(MoreServiceActivity.class, intent(MoreServiceActivity.class)).setup().get();
        GridView grid = more.findViewById(R.id.mordservicegrid);
        // There is no break, so the last matching child wins; the test only needs one to exist.
        View consultation = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView t = grid.getChildAt(i).findViewById(R.id.homepage_item_text);
            if ("名医咨询".equals(t.getText().toString())) consultation = grid.getChildAt(i);
        }
        assertNotNull(consultation);
        consultation.performClick();
        // Logged out, the tap asks first instead of opening the consultation.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        find(ask.getWindow().getDecorView(), "确定").performClick();
        assertEquals(LoginActivity.class.getName(), next(more));
        // Confirming stores "1012" under "0000" before sending the user to log in.
        assertEquals("1012", AppSettings.getString("0000", null));

        logIn();
        consultation.performClick();
        // Peek leaves the intent queued, so next() below still reads it.
        waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
        assertEquals("com.garnetia.imsdk.ui.view.activity.HomeActivity", next(more));
    }

    @Test
    public void moreServicesIndoorNavigationOpensTheMap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Loads the hospital detail the more-services grid is built from.
        home(false);
        MoreServiceActivity more = Robolectric.buildActivity(MoreServiceActivity.class, intent(MoreServiceActivity.class)).setup().get();
        GridView grid = more.findViewById(R.id.mordservicegrid);
        View navigation = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Matches a label anywhere inside each cell rather than a fixed child id.
            if (find(grid.getChildAt(i), "院内导航") != null) navigation = grid.getChildAt(i);
        }
        assertNotNull(navigation);
        navigation.performClick();
        assertEquals("com.brivavex.sdkmap.ui.SearchMainActivity", next(more));
    }

    @Test
    public void aReplyOf501FetchesANewTokenAndTheHomeGoesOn() throws Exception {
        AppSettings.setString("token", "stale");
        // Dropping the cached hospital detail forces the home to request it with the stale token.
        com.drarodor.cloud2.helper.JsonCache.getInstance().remove(HomepageActivityGrid.HOS_DETAIL_KEY);
        HomepageActivityGrid home = home(false);
        // A new token replacing the stale one shows the 501 reply was answered with a token fetch.
        waitFor(() -> !"stale".equals(AppSettings.getString("token", null)));

        assertNotEquals("stale", AppSettings.getString("token", null));
        assertEquals("预约挂号", ((TextView) home.findViewById(R.id.homepage_item_text1)).getText().toString());
    }

    @Test
    public void aForcedUpdateStaysInForce() throws Exception {
        // Makes the stub's latest version higher than the app's and marks it forced.
        server.data.getJSONObject("appcore").getJSONObject("latestVersion").fluentPut("versionName", "99.0").fluentPut("forceUpdate", true);
        home(true);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();

        assertTrue(update.isShowing());
        // Not cancelable, so Back or a tap outside cannot dismiss the update dialog.
        assertFalse(shadowOf(update).isCancelable());
    }

    @Test
    public void aPushedMessageCountsOnTheHomeWhenItResumes() throws Exception {
        // A person id is stored before the home is built and the push arrives.
        AppSettings.setString("psnId", "10001");
        ActivityController<HomepageActivityGrid> c = Robolectric.buildActivity(HomepageActivityGrid.class, intent(HomepageActivityGrid.class)).setup();
        TextView count = c.get().findViewById(R.id.all_count);
        // No pushed messages yet, so the counter starts hidden.
        assertEquals(View.GONE, count.getVisibility());

        GTTransmitMessage push = new GTTransmitMessage();
        push.setPayload("{\"type\":\"1\",\"info\":\"挂号成功\",\"hosId\":\"1000001\"}".getBytes(StandardCharsets.UTF_8));
        // Feeds the push straight to the service as if it had arrived from the push channel.
        new PhsIntentService().onReceiveMessageData(RuntimeEnvironment.getApplication(), push);
        // The counter only refreshes on resume, so the pause and resume are what make it show.
        c.pause().resume();

        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());
    }

    /**
     * Each known key has a fixed place: PDF_URL is global even when a hosId is given,
     * CREDIT_MEDICAL_MODE is kept per hospital, CHARGE_MIN_LIMIT_MONEY goes global for an empty
     * hosId and per hospital otherwise, and unknown keys are dropped.
     */
    @Test
    public void putParamsKeepsEachKnownKeyWhereTheAppReadsIt() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent(LoginActivity.class)).setup().get();
        screen.putParams("PDF_URL", "1000001", "http://pdf/");
        screen.putParams("CREDIT_MEDICAL_MODE", "1000001", "2");
        screen.putParams("CHARGE_MIN_LIMIT_MONEY", "", "5");
        screen.putParams("CHARGE_MIN_LIMIT_MONEY", "1000001", "9");
        screen.putParams("NOT_A_PARAM", "1000001", "x");

        assertEquals("http://pdf/", AppSettings.getString("PDF_URL", null));
        assertEquals("2", AppSettings.getUserString("CREDIT_MEDICAL_MODE", "1000001", null));
        // The per-hospital value must not leak into the global entry.
        assertNull(AppSettings.getString("CREDIT_MEDICAL_MODE", null));
        assertEquals("5", AppSettings.getString("CHARGE_MIN_LIMIT_MONEY", null));
        assertEquals("9", AppSettings.getUserString("CHARGE_MIN_LIMIT_MONEY", "1000001", null));
        // The unknown key is stored nowhere, not even per hospital.
        assertNull(AppSettings.getUserString("NOT_A_PARAM", "1000001", null));
    }
}
