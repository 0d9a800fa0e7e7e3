package com.drarodor.cloud2.activity.personalcenter;

import static com.drarodor.cloud2.activity.personalcenter.RegisterJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The personal centre's jobs of a logged-in account (seed 110101199003070011 / abc123). */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonalCentreJobsTest {

    private StubServer server;

    @Before
    public void logIn() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppSettings.clearLoginInfo();
        assertEquals("10001", logIn("110101199003070011", "abc123"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String logIn(String card, String password) throws Exception {
        AppSettings.setString("0000", "0001");
        ShadowToast.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("card", card);
        intent.putExtra("password", password);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return AppSettings.getString("psnId", null);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View inDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? withText(d.getWindow().getDecorView(), text) : null;
            if (v != null) return v;
        }
        return null;
    }

    private static void tap(Activity screen, String text) {
        View v = withText(screen.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        waitFor(() -> true);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        try {
            RegisterJobsTest.waitFor(done);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void changingThePasswordSendsBackToLoginWithTheNewOne() throws Exception {
        UpdatePasswordActivity screen = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_curpassword)).setText("abc123");
        ((EditText) screen.findViewById(R.id.et_newpassword)).setText("new456");
        ((EditText) screen.findViewById(R.id.et_newpassword2)).setText("new456");
        screen.findViewById(R.id.txt_submit).performClick();
        waitFor(() -> inDialog("确定") != null);
        inDialog("确定").performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(AppSettings.getString("psnId", null));
        assertEquals("0001", AppSettings.getString("0000", null));
        assertNull(logIn("110101199003070011", "abc123"));
        assertEquals("10001", logIn("110101199003070011", "new456"));
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        UpdatePasswordActivity screen = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_curpassword)).setText("bad123");
        ((EditText) screen.findViewById(R.id.et_newpassword)).setText("new456");
        ((EditText) screen.findViewById(R.id.et_newpassword2)).setText("new457");
        screen.findViewById(R.id.txt_submit).performClick();
        assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_newpassword2)).setText("new456");
        screen.findViewById(R.id.txt_submit).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        screen.findViewById(R.id.bt_feed_back).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_conent)).setText("挂号很方便");
        screen.findViewById(R.id.bt_feed_back).performClick();
        waitFor(() -> server.data.getJSONObject("hrtest").getJSONArray("feedback") != null
                && !server.data.getJSONObject("hrtest").getJSONArray("feedback").isEmpty());
        assertEquals("挂号很方便", server.data.getJSONObject("hrtest").getJSONArray("feedback").getJSONObject(0).getString("content"));
    }

    @Test
    public void loggingOutFromTheAccountSettingsClearsTheAccount() {
        JhMeActivity me = Robolectric.buildActivity(JhMeActivity.class).setup().get();
        tap(me, "账号设置");
        Intent settings = shadowOf(me).getNextStartedActivity();
        AccountSettingsActivity screen = Robolectric.buildActivity(AccountSettingsActivity.class, settings).setup().get();
        tap(screen, "退出登录");

        assertTrue(screen.isFinishing());
        assertNull(AppSettings.getString("psnId", null));
        assertNull(AppSettings.getString("idcard", null));
        assertNull(AppSettings.getString("name", null));
        assertEquals("", AppSettings.getString("herenId", null));
        assertTrue(!AppSettings.isLoggedIn());
    }

    @Test
    public void theVisitCardsAreListed() {
        Xy3MyVisitCardActivity screen = Robolectric.buildActivity(Xy3MyVisitCardActivity.class).setup().get();
        android.widget.ListView list = screen.findViewById(R.id.card_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void anEditedNameIsKeptAsTheServerAnswers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserNameActivity.class);
        intent.putExtra("UserEditTip", "编辑姓名");
        intent.putExtra("idCard", "110101199003070011");
        EditUserNameActivity screen = Robolectric.buildActivity(EditUserNameActivity.class, intent).setup().get();
        screen.findViewById(R.id.txt_submit).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_user_edit)).setText("张三丰");
        screen.findViewById(R.id.txt_submit).performClick();
        waitFor(screen::isFinishing);

        assertEquals("张三丰", AppSettings.getString("name", null));
        assertEquals("张三丰", server.data.getJSONObject("appcore").getJSONArray("accounts").getJSONObject(0).getString("name"));
    }

    @Test
    public void aForgottenPasswordIsSetAgainFromTheUserInfo() throws Exception {
        AppSettings.clearLoginInfo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingPswByUserInfoActivity.class);
        intent.putExtra("idCard", "110101199003070011");
        intent.putExtra("psnId", "10001");
        SettingPswByUserInfoActivity screen = Robolectric.buildActivity(SettingPswByUserInfoActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_password)).setText("fresh99");
        ((EditText) screen.findViewById(R.id.et_password_sure)).setText("fresh98");
        screen.findViewById(R.id.btn_sub_psw).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_password_sure)).setText("fresh99");
        screen.findViewById(R.id.btn_sub_psw).performClick();
        waitFor(() -> inDialog("确定") != null);
        inDialog("确定").performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("10001", logIn("110101199003070011", "fresh99"));
    }

    @Test
    public void theAppIsSharedThroughTheStandIns() {
        JhMeActivity me = Robolectric.buildActivity(JhMeActivity.class).setup().get();
        tap(me, "软件分享");
        waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
        Intent share = shadowOf(me).getNextStartedActivity();
        assertEquals(com.drarodor.cloud2.wxapi.WXEntryActivity.class.getName(), share.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(com.drarodor.cloud2.wxapi.WXEntryActivity.class, share).setup().get();
        tap(screen, "QQ");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBoundPhoneIsChangedWithAnSmsCode() {
        UpdatePhoneNumberActivity screen = Robolectric.buildActivity(UpdatePhoneNumberActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_password)).setText("abc123");
        ((EditText) screen.findViewById(R.id.et_number)).setText("13900000009");
        screen.findViewById(R.id.get_captcha).performClick();
        waitFor(() -> "验证码获取成功！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.et_captcha)).setText("123456");
        screen.findViewById(R.id.btn_sub).performClick();
        waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals("13900000009", server.data.getJSONObject("appcore").getJSONArray("accounts").getJSONObject(0).getString("phone"));
    }

    @Test
    public void myQrCodeCarriesThePatientIdAndOpensFullScreen() {
        JhMeActivity me = Robolectric.buildActivity(JhMeActivity.class).setup().get();
        tap(me, "我的二维码");
        waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
        Intent code = shadowOf(me).getNextStartedActivity();
        assertEquals(MineCodeImageActivity.class.getName(), code.getComponent().getClassName());
        assertEquals(16, code.getStringExtra("qrValue").length());
        MineCodeImageActivity screen = Robolectric.buildActivity(MineCodeImageActivity.class, code).setup().get();
        screen.findViewById(R.id.iv_qrCode).performClick();

        Intent full = shadowOf(screen).getNextStartedActivity();
        assertEquals(MineCodeImageDisplayActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(code.getStringExtra("qrValue"), full.getStringExtra("qrvalue"));
    }
}
