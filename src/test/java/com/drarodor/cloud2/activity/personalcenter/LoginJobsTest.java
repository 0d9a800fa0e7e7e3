/*
 * Drives the login and first-start screens under Robolectric against a local stub server, and
 * checks what each path saves in AppSettings and which screen it starts next. Before each test the
 * server is started, AppTestRunner.takeToken is called and saved login info is cleared, so every
 * test begins logged out; the server is stopped afterwards. The main looper runs in paused mode,
 * so each test uses waitFor on a visible outcome (the screen finishing, a toast, a dialog) before
 * it asserts.
 */
package com.drarodor.cloud2.activity.personalcenter;

import static com.drarodor.cloud2.AppTestRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.medicalwisdom.HomepageActivityGrid;
import com.drarodor.cloud2.activity.medicalwisdom.MyRegisterSingleActivity;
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

import java.util.function.BooleanSupplier;

import stubserver.AccountApi;
import stubserver.Store;
import stubserver.StubServer;

/** Logging in (LoginActivity, 100301 on the stubs server) and the first start (LoadingActivity). */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppTestRunner.takeToken();
        // Starts each test logged out, so checks such as a null psnId after a refused login can
        // only pass if that login saved nothing.
        AppSettings.clearLoginInfo();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Stores the given return code, builds a plain LoginActivity, types the card and password,
     * taps login, and waits until the screen finishes (success) or any toast appears (failure).
     * The screen is returned so callers can check whether it finished, what it toasted and what it
     * started.
     */
    private static LoginActivity logIn(String returnCode, String card, String password) throws InterruptedException {
        // Set before the activity is built, because the value decides where a successful login
        // goes: "0001" only finishes the screen, while "1008" starts MyRegisterSingleActivity.
        AppSettings.setString("0000", returnCode);
        final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.et_login_card)).setText(card);
        ((EditText) screen.findViewById(R.id.et_login_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        // Either outcome ends the wait, so a refused login returns here as well as a successful
        // one.
        waitFor(() -> screen.isFinishing() || ShadowToast.getLatestToast() != null);
        return screen;
    }

    @Test
    public void logInKeepsTheAccountAsTheAppReadsItAndReturns() throws Exception {
        // The seeded account's card and password, so the server accepts the login.
        LoginActivity screen = logIn("0001", "110101199003070011", "abc123");

        assertTrue(screen.isFinishing());
        assertEquals("10001", AppSettings.getString("psnId", null));
        assertEquals("110101199003070011", AppSettings.getString("idcard", null));
        assertEquals("张三", AppSettings.getString("name", null));
        assertEquals("heren10001", AppSettings.getString("herenId", null));
        assertEquals("abc123", AppSettings.getString("password", null));
        // With return code "0001" the screen only finishes and starts nothing, which matches
        // nextScreen("0001") returning null below.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordIsRefusedByTheServerAndShown() throws Exception {
        LoginActivity screen = logIn("0001", "110101199003070011", "wrong");

        assertFalse(screen.isFinishing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(AppSettings.getString("psnId", null));
    }

    @Test
    public void theReturnCodeOpensTheScreenItNames() throws Exception {
        LoginActivity screen = logIn("1008", "110101199003070011", "abc123");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MyRegisterSingleActivity.class.getName(), next.getComponent().getClassName());
        // nextScreen is the static mapping from return code to follow-up screen; "0001" maps to no
        // screen and "1024" maps to VisitCardListActivity.
        assertNull(LoginActivity.nextScreen("0001"));
        assertEquals(VisitCardListActivity.class, LoginActivity.nextScreen("1024"));
    }

    @Test
    public void aNewAccountLogsInAtOnceWithTheCardAndPasswordGiven() throws Exception {
        // Passing the card and password as extras logs in without a tap. The wait ends only when
        // the screen finishes, so a refused login would not end it through a toast.
        AppSettings.setString("0000", "1011");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("card", "110101199003070011");
        intent.putExtra("password", "abc123");
        final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals("10001", AppSettings.getString("psnId", null));
    }

    @Test
    public void aForgottenPasswordIsSetAgainWithTheCodeTextedToTheAccountsPhone() throws Exception {
        // The forgot link on the login screen leads to ForgetPswActivity. An unregistered card is
        // refused first, and then a registered card gets an SMS code.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_forget).performClick();
        ForgetPswActivity forget = Robolectric.buildActivity(ForgetPswActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) forget.findViewById(R.id.et_forget_card)).setText("110101199912310000");
        forget.findViewById(R.id.btn_forget_code).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("该身份证号未注册", ShadowToast.getTextOfLatestToast());
        ((EditText) forget.findViewById(R.id.et_forget_card)).setText("110101198505120029");
        forget.findViewById(R.id.btn_forget_code).performClick();
        // Waits for the exact success text, not just any toast, because the earlier "not
        // registered" toast is still the latest one and would end the wait at once.
        waitFor(() -> "验证码获取成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The alternative by-info route receives the psnId and herenId of the account that the
        // card identified (10002 here).
        forget.findViewById(R.id.tv_forget_by_info).performClick();
        Intent byInfo = shadowOf(forget).getNextStartedActivity();
        assertEquals("10002", byInfo.getStringExtra("psnId"));
        assertEquals("heren10002", byInfo.getStringExtra("herenId"));

        ((EditText) forget.findViewById(R.id.et_forget_code)).setText(Store.api(server, AccountApi.class).smsCode("13800000002"));
        // The code typed above was read from the stub's record for that account's phone, so the
        // next step accepts it and starts SettingPswActivity.
        forget.findViewById(R.id.btn_forget_next).performClick();
        SettingPswActivity reset = Robolectric.buildActivity(SettingPswActivity.class,
                shadowOf(forget).getNextStartedActivity()).setup().get();
        ((EditText) reset.findViewById(R.id.et_password)).setText("again1");
        ((EditText) reset.findViewById(R.id.et_password_sure)).setText("again1");
        reset.findViewById(R.id.btn_sub_psw).performClick();
        // A dialog is the sign that the reset succeeded.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Cleared so the earlier success toast cannot end logIn's wait before its own login
        // answers.
        ShadowToast.reset();
        // Logging in with the new password, and getting this account's psnId, shows that the reset
        // reached the server.
        logIn("0001", "110101198505120029", "again1");
        assertEquals("10002", AppSettings.getString("psnId", null));
    }

    @Test
    public void theFirstStartGoesOnToTheHomeItNames() {
        // A null flag makes this a first start, so LoadingActivity shows its start button.
        AppSettings.setString("isFirstLogin", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        // The follow-up screen is named by its simple class name.
        intent.putExtra("forwardActivity", "HomepageActivityGrid");
        LoadingActivity screen = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        // No wait follows the click, because starting the next screen happens within the click.
        screen.findViewById(R.id.btn_loading_start).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomepageActivityGrid.class.getName(), next.getComponent().getClassName());
        // After the first start the flag reads "1", so later starts are not treated as first
        // starts.
        assertEquals("1", AppSettings.getString("isFirstLogin", null));
        assertTrue(screen.isFinishing());
    }
}
