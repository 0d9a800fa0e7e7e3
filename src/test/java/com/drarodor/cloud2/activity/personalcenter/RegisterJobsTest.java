/*
 * Drives the registration screen end to end against a local StubServer. Each test fills the five
 * fields, ticks the agreement and answers the photo captcha so that an SMS code is sent, then
 * types that code and registers. The looper is paused, so nothing posted to the main thread runs
 * until waitFor idles it, and every step that waits on the server goes through waitFor. The photo
 * code is read from the activity's private field and the SMS code from the stub server's account
 * API. Outcomes are checked in toasts, started intents, AppSettings and the server's stored
 * accounts.
 */
package com.drarodor.cloud2.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Registering (UserRegistersActivity: 10021901, 10010201, 100202, 10020102) and the new account's first login. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RegisterJobsTest {

    /**
     * A new StubServer is started for each test and stopped in stopServer; tests read its data to
     * see which accounts exist.
     */
    private StubServer server;
    private UserRegistersActivity screen;

    @Before
    public void open() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppTestRunner.takeToken();
        // The saved login is cleared before the activity is built, so the screen never starts from
        // a previous test's account.
        AppSettings.clearLoginInfo();
        screen = Robolectric.buildActivity(UserRegistersActivity.class).setup().get();
        // setup alone does not fill the title; waiting for the "《" mark in it means every test
        // starts on a loaded screen.
        waitFor(() -> text(R.id.reg_title).contains("《"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls the condition for at most 30 seconds. Each round idles the paused main looper so
     * posted callbacks run, then sleeps 20 ms so server threads can answer. On timeout it returns
     * without failing, and the assertion that follows reports the problem.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void fill(String card, String name, String password, String confirm, String phone) {
        ((EditText) screen.findViewById(R.id.et_card)).setText(card);
        ((EditText) screen.findViewById(R.id.et_username)).setText(name);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_confirmpassword)).setText(confirm);
        ((EditText) screen.findViewById(R.id.et_phonenumber)).setText(phone);
    }

    /** The photo captcha as the dialog draws it (the text the server gave for the app's key). */
    private void answerPhotoCaptcha() throws Exception {
        // captchaCode is private; reading it by reflection gives the text the dialog draws, so the
        // test can type the right answer.
        java.lang.reflect.Field f = UserRegistersActivity.class.getDeclaredField("captchaCode");
        f.setAccessible(true);
        Object before = f.get(screen);
        screen.findViewById(R.id.get_captcha).performClick();
        // The field is compared by reference, so the wait ends once the click has stored a
        // different object, even one with the same text.
        waitFor(() -> { try { return f.get(screen) != before; } catch (IllegalAccessException e) { return false; } });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_photo_captcha)).setText((String) f.get(screen));
        dialog.findViewById(R.id.btn_send_message_captcha).performClick();
        // Any toast ends the wait; callers assert which one it was: success in register, the
        // already-registered message in anAlreadyRegisteredCardGetsNoSms.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aNewAccountIsRegisteredAndLogsIn() throws Exception {
        register("11010119920101001X");

        // Finishing the registration starts LoginActivity. Its intent is then used to build that
        // activity, which must finish, after which the new account's name and card number are in
        // AppSettings.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1011", AppSettings.getString("0000", null));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        waitFor(login::isFinishing);
        assertEquals("李四", AppSettings.getString("name", null));
        assertEquals("11010119920101001X", AppSettings.getString("idcard", null));
    }

    @Test
    public void aPassportHolderRegisters() throws Exception {
        // The card type picker is a dialog; tap finds its 护照 entry by text, so the card number
        // passed to register is a passport number.
        screen.findViewById(R.id.card_type_layout).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "护照");
        register("E12345678");
        // A check of > 0 rather than >= 0 is enough, because the serialized array starts with '['
        // and a match can never be at index 0.
        assertTrue(server.data.getJSONObject("appcore").getJSONArray("accounts").toJSONString().indexOf("E12345678") > 0);
    }

    /** 李四 registers with that card number (of the card type chosen) and the SMS code sent to him. */
    private void register(String card) throws Exception {
        // Password and confirmation match, and the phone number is the one whose SMS code is read
        // back below; the agreement is ticked before the captcha.
        fill(card, "李四", "qwe123", "qwe123", "13800138000");
        screen.findViewById(R.id.isAgree_btn).performClick();
        answerPhotoCaptcha();
        assertEquals("获取验证码成功，请注意查收短信", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_captcha)).setText(stubserver.Store.api(server, stubserver.AccountApi.class).smsCode("13800138000"));
        screen.findViewById(R.id.btn_register).performClick();
        waitFor(screen::isFinishing);
    }

    /**
     * Searches the view tree depth first: the first TextView whose whole text equals the given
     * text is clicked and its performClick result returned. For a view that is not a group, the
     * instanceof test in the loop condition ends the loop at once.
     */
    private static boolean tap(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (tap(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void onlyTheCodeTextedToThePhoneRegisters() throws Exception {
        fill("11010119920101001X", "李四", "qwe123", "qwe123", "13800138000");
        screen.findViewById(R.id.isAgree_btn).performClick();
        answerPhotoCaptcha();
        String sent = stubserver.Store.api(server, stubserver.AccountApi.class).smsCode("13800138000");
        ((EditText) screen.findViewById(R.id.et_captcha)).setText(sent.equals("123456") ? "654321" : "123456");
        screen.findViewById(R.id.btn_register).performClick();
        // A wrong code shows a dialog instead of finishing the screen; the wait ends once any
        // dialog is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        assertFalse(screen.isFinishing());
        // A result below 0 means the card number appears nowhere in the stored accounts.
        assertTrue(server.data.getJSONObject("appcore").getJSONArray("accounts").toJSONString().indexOf("11010119920101001X") < 0);
    }

    @Test
    public void aWrongPhotoCaptchaSendsNoSms() throws Exception {
        fill("11010119920101001X", "李四", "qwe123", "qwe123", "13800138000");
        // No agreement tick and no reading of the code: the dialog is taken right after the click,
        // and "zzzz" is entered as the answer.
        screen.findViewById(R.id.get_captcha).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_photo_captcha)).setText("zzzz");
        dialog.findViewById(R.id.btn_send_message_captcha).performClick();

        // The rejection shows as the field's hint, not as a toast, and the dialog stays open.
        assertEquals("请输入正确的图形验证码", ((EditText) dialog.findViewById(R.id.et_photo_captcha)).getHint().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void anAlreadyRegisteredCardGetsNoSms() throws Exception {
        fill("110101199003070011", "张三", "abc123", "abc123", "13800138000");
        // The refusal comes when the SMS is requested, so the toast after the captcha is the
        // already-registered message.
        answerPhotoCaptcha();
        assertEquals("该身份证号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
    }

    /** Each field is checked in the code's order, with CardNumChecker's rules, before anything is sent. */
    @Test
    public void emptyOrInvalidFieldsAreCaughtBeforeRegistering() throws Exception {
        // Each row holds card, name, password, confirmation, phone, SMS code and the expected
        // toast. Only one field is wrong in each row and the fields before it are valid, so the
        // rows follow the order of the checks. The last row is all valid, but no SMS was
        // requested, so it expects the prompt to get one.
        String[][] cases = {
                {"", "李四", "qwe123", "qwe123", "13800138000", "123456", "请输入用户名"},
                {"11010119920101001X", "", "qwe123", "qwe123", "13800138000", "123456", "姓名不能为空"},
                {"11010119920101001X", "李4", "qwe123", "qwe123", "13800138000", "123456", "请输入有效的姓名"},
                {"11010119920101001X", "李四", "qwe12", "qwe12", "13800138000", "123456", "请输入6-12位密码"},
                {"11010119920101001X", "李四", "qwe12!", "qwe12!", "13800138000", "123456", "请输入有效的密码"},
                {"11010119920101001X", "李四", "qwe123", "qwe124", "13800138000", "123456", "两次输入的密码不一致"},
                {"11010119920101001X", "李四", "qwe123", "qwe123", "2380013800", "123456", "请输入有效的手机号码"},
                {"11010119920101001X", "李四", "qwe123", "qwe123", "13800138000", "", "请输入验证码"},
                {"11010119920101001X", "李四", "qwe123", "qwe123", "13800138000", "123456", "请点击获取短信验证码"},
        };
        for (String[] c : cases) {
            fill(c[0], c[1], c[2], c[3], c[4]);
            ((EditText) screen.findViewById(R.id.et_captcha)).setText(c[5]);
            // The button is enabled before each click, so every case reaches the checks whatever
            // state the earlier case left it in.
            screen.findViewById(R.id.btn_register).setEnabled(true);
            screen.findViewById(R.id.btn_register).performClick();
            // There is no waitFor here: the checks run and show their toast during the click
            // itself.
            assertEquals(c[6], ShadowToast.getTextOfLatestToast());
        }
        // None of the cases gets past the checks, so the screen is still open.
        assertFalse(screen.isFinishing());
    }
}
