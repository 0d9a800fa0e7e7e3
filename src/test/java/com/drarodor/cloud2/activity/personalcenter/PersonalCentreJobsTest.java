/*
 * Exercises the personal-centre screens of a logged-in account against the stub server, under
 * Robolectric with a paused main looper. Before each test a fresh server is started and the seeded
 * account logs in through LoginActivity extras. Helpers locate views by their visible text or hint
 * and tap the nearest clickable ancestor, search the dialogs that are showing, open the screen
 * that a row of MyServiceActivity starts, and read the stub's records so results can be checked on
 * the server side. Where one screen starts another, the test builds the started screen from the
 * captured intent and passes activity results back by hand.
 */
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

import stubserver.AccountApi;
import stubserver.Store;
import stubserver.StubServer;

/** The personal centre's jobs of a logged-in account (seed 110101199003070011 / abc123). */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonalCentreJobsTest {

    /**
     * The stub server for the current test; the tests read its data tree directly to confirm what
     * the screens sent.
     */
    private StubServer server;

    @Before
    public void logIn() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppTestRunner.takeToken();
        AppSettings.clearLoginInfo();
        // Every test starts logged in as the seeded account, whose psnId is 10001.
        assertEquals("10001", logIn("110101199003070011", "abc123"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Logs in through the extras path and returns the psnId that was saved. After a refused login
     * this is null only if no psnId was saved before, which the callers ensure by logging out or
     * clearing login info first.
     */
    private static String logIn(String card, String password) throws Exception {
        AppSettings.setString("0000", "0001");
        // Clears earlier toasts so that only this login's outcome can end the wait below.
        ShadowToast.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("card", card);
        intent.putExtra("password", password);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return AppSettings.getString("psnId", null);
    }

    /**
     * Depth-first search for a shown TextView whose text equals the given text exactly; the first
     * match in child order wins. Views that are not shown are skipped, so a hidden copy of a label
     * is never returned.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        // The instanceof test in the loop condition makes the loop run zero times for a leaf view.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Searches only dialogs that are still showing, so a button with the same text in an earlier,
     * dismissed dialog is skipped.
     */
    private static View inDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? withText(d.getWindow().getDecorView(), text) : null;
            if (v != null) return v;
        }
        return null;
    }

    /**
     * The text must be on screen. From the label, the loop climbs to the first clickable ancestor,
     * because in row layouts the click listener is often on the row and not on the label.
     */
    private static void tap(Activity screen, String text) {
        View v = withText(screen.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        // The condition is already true, so this returns after whatever RegisterJobsTest.waitFor
        // does before its first check. That lets callers assert on a toast straight after a tap.
        waitFor(() -> true);
    }

    /** A field a screen adds in code, by its hint. */
    private static EditText field(View v, String hint) {
        // Matches on the hint because fields added in code have no id. Unlike withText, visibility
        // is not checked.
        if (v instanceof EditText && hint.contentEquals(((EditText) v).getHint())) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = field(((ViewGroup) v).getChildAt(i), hint);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps a row of 我的 (MyServiceActivity, which the homes' 我的 opens) and opens the screen it starts. */
    private static <T extends Activity> T fromMine(String row, Class<T> screen) {
        // Built fresh for each call, so its rows reflect the login state at that moment.
        MyServiceActivity me = Robolectric.buildActivity(MyServiceActivity.class).setup().get();
        android.widget.ListView list = me.findViewById(R.id.screens_list);
        for (int i = 0; i < list.getCount(); i++) {
            // The list items are strings. Every row equal to the label is clicked, not only the
            // first, and a null view is passed since only the position matters.
            if (row.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
        // Uses peek so the wait does not consume the intent that is read on the next line.
        waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
        Intent next = shadowOf(me).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static com.alibaba.fastjson.JSONArray of(StubServer server, String key) {
        // The first person in the stub's hrtest data stands for the logged-in account, and the key
        // selects one of its lists, such as "cards" or "relatives".
        return server.data.getJSONObject("hrtest").getJSONArray("people").getJSONObject(0).getJSONArray(key);
    }

    /**
     * Turns the checked InterruptedException into an AssertionError so that lambdas and test
     * bodies without throws clauses can call it.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        try {
            RegisterJobsTest.waitFor(done);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void changingThePasswordSendsBackToLoginWithTheNewOne() throws Exception {
        AccountSettingsActivity settings = fromMine("账号设置", AccountSettingsActivity.class);
        tap(settings, "修改密码");
        UpdatePasswordActivity screen = Robolectric.buildActivity(UpdatePasswordActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.et_curpassword)).setText("abc123");
        ((EditText) screen.findViewById(R.id.et_newpassword)).setText("new456");
        ((EditText) screen.findViewById(R.id.et_newpassword2)).setText("new457");
        // The mismatch between the two new passwords is caught locally, so the toast is present at
        // once with no wait.
        tap(screen, "保存");
        assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_newpassword2)).setText("new456");
        tap(screen, "保存");
        waitFor(() -> inDialog("确定") != null);
        // Confirming the success dialog logs the account out and goes back to login.
        inDialog("确定").performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The psnId is cleared and the return code reads "0001", so the next login only finishes.
        assertNull(AppSettings.getString("psnId", null));
        assertEquals("0001", AppSettings.getString("0000", null));
        // The old password now fails (null psnId) and the new one succeeds, which shows the change
        // reached the server.
        assertNull(logIn("110101199003070011", "abc123"));
        assertEquals("10001", logIn("110101199003070011", "new456"));
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        // Built without an intent; the screen relies on the login done in @Before.
        UpdatePasswordActivity screen = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_curpassword)).setText("bad123");
        ((EditText) screen.findViewById(R.id.et_newpassword)).setText("new456");
        ((EditText) screen.findViewById(R.id.et_newpassword2)).setText("new456");
        screen.findViewById(R.id.txt_submit).performClick();
        // Waits for the exact text, because the server's refusal arrives asynchronously.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        FeedBackActivity screen = fromMine("意见反馈", FeedBackActivity.class);
        screen.findViewById(R.id.bt_feed_back).performClick();
        // Empty content is refused locally before anything is sent.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_conent)).setText("挂号很方便");
        screen.findViewById(R.id.bt_feed_back).performClick();
        // The feedback list may not exist until the first submission, so both null and empty are
        // checked.
        waitFor(() -> server.data.getJSONObject("hrtest").getJSONArray("feedback") != null
                && !server.data.getJSONObject("hrtest").getJSONArray("feedback").isEmpty());
        assertEquals("挂号很方便", server.data.getJSONObject("hrtest").getJSONArray("feedback").getJSONObject(0).getString("content"));
    }

    @Test
    public void loggingOutFromTheAccountSettingsClearsTheAccount() {
        // Both controllers are kept so the screens can be paused and resumed after logout, to see
        // how they react.
        org.robolectric.android.controller.ActivityController<MyServiceActivity> mine = Robolectric.buildActivity(MyServiceActivity.class).setup();
        android.widget.ListView rows = mine.get().findViewById(R.id.screens_list);
        assertEquals("张三", rows.getItemAtPosition(0));
        org.robolectric.android.controller.ActivityController<UserInfoActivity> account = Robolectric.buildActivity(UserInfoActivity.class).setup();
        AccountSettingsActivity screen = fromMine("账号设置", AccountSettingsActivity.class);
        tap(screen, "退出登录");
        // Resuming re-reads the login state, so the first row changes from the account's name to
        // the not-logged-in text.
        mine.pause().resume();
        assertEquals("您还未登录", rows.getItemAtPosition(0));
        account.pause().resume();
        // UserInfoActivity finishes itself on resume once no account is logged in.
        assertTrue(account.get().isFinishing());

        assertTrue(screen.isFinishing());
        assertNull(AppSettings.getString("psnId", null));
        assertNull(AppSettings.getString("idcard", null));
        assertNull(AppSettings.getString("name", null));
        // The herenId is left as an empty string rather than removed, unlike the other fields.
        assertEquals("", AppSettings.getString("herenId", null));
        assertTrue(!AppSettings.isLoggedIn());
    }

    @Test
    public void theVisitCardsAreListed() {
        Xy3MyVisitCardActivity screen = Robolectric.buildActivity(Xy3MyVisitCardActivity.class).setup().get();
        android.widget.ListView list = screen.findViewById(R.id.card_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The seeded account has two visit cards.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void anEditedNameIsKeptAsTheServerAnswers() {
        UserInfoActivity account = fromMine("张三", UserInfoActivity.class);
        // The name row's text includes the current name, so it changes once the name is edited.
        tap(account, "姓名：张三");
        EditUserNameActivity screen = Robolectric.buildActivity(EditUserNameActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        // An empty name is refused locally with a toast.
        screen.findViewById(R.id.txt_submit).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_user_edit)).setText("张三丰");
        screen.findViewById(R.id.txt_submit).performClick();
        waitFor(screen::isFinishing);

        assertEquals("张三丰", AppSettings.getString("name", null));
        // The new name is saved both locally and in the server's first account record.
        assertEquals("张三丰", server.data.getJSONObject("appcore").getJSONArray("accounts").getJSONObject(0).getString("name"));
    }

    @Test
    public void aForgottenPasswordIsSetAgainFromTheUserInfo() throws Exception {
        // Logged out first, so the screen works only from the idCard and psnId extras.
        AppSettings.clearLoginInfo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingPswByUserInfoActivity.class);
        intent.putExtra("idCard", "110101199003070011");
        intent.putExtra("psnId", "10001");
        SettingPswByUserInfoActivity screen = Robolectric.buildActivity(SettingPswByUserInfoActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_password)).setText("fresh99");
        ((EditText) screen.findViewById(R.id.et_password_sure)).setText("fresh98");
        screen.findViewById(R.id.btn_sub_psw).performClick();
        // The mismatch is caught locally before any request is sent.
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
        assertEquals("wx0000000000000000", share.getStringExtra("appId_wx"));
        assertEquals("1100000000", share.getStringExtra("appId_qq"));
        Activity screen = Robolectric.buildActivity(com.drarodor.cloud2.wxapi.WXEntryActivity.class, share).setup().get();
        // Choosing QQ is expected to end in the share-failure toast.
        tap(screen, "QQ");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBoundPhoneIsChangedWithAnSmsCode() {
        UpdatePhoneNumberActivity screen = Robolectric.buildActivity(UpdatePhoneNumberActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_password)).setText("abc123");
        ((EditText) screen.findViewById(R.id.et_number)).setText("13900000009");
        // The code request needs the current password and the new number; the stub keeps the code
        // under that number.
        screen.findViewById(R.id.get_captcha).performClick();
        waitFor(() -> "验证码获取成功！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.et_captcha)).setText(Store.api(server, AccountApi.class).smsCode("13900000009"));
        screen.findViewById(R.id.btn_sub).performClick();
        waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        // The server's account record now carries the new phone.
        assertEquals("13900000009", server.data.getJSONObject("appcore").getJSONArray("accounts").getJSONObject(0).getString("phone"));
    }

    @Test
    public void myQrCodeCarriesThePatientIdAndOpensFullScreen() {
        JhMeActivity me = Robolectric.buildActivity(JhMeActivity.class).setup().get();
        tap(me, "我的二维码");
        waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
        Intent code = shadowOf(me).getNextStartedActivity();
        assertEquals(MineCodeImageActivity.class.getName(), code.getComponent().getClassName());
        // The QR payload carried in the intent is 16 characters long.
        assertEquals(16, code.getStringExtra("qrValue").length());
        MineCodeImageActivity screen = Robolectric.buildActivity(MineCodeImageActivity.class, code).setup().get();
        screen.findViewById(R.id.iv_qrCode).performClick();

        Intent full = shadowOf(screen).getNextStartedActivity();
        assertEquals(MineCodeImageDisplayActivity.class.getName(), full.getComponent().getClassName());
        // The same value is passed on under a differently cased key: "qrValue" comes in, and
        // "qrvalue" goes out.
        assertEquals(code.getStringExtra("qrValue"), full.getStringExtra("qrvalue"));
    }

    @Test
    public void myCheckListOfTheAreasPersonalCentreListsTheExamAppointments() {
        Robolectric.buildActivity(com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity.class).setup(); // the area's params (hosId "")
        // The list screen depends on the area parameters, so the test waits until that setting
        // reads "0".
        waitFor(() -> "0".equals(AppSettings.getUserString("IF_HOSPITAL_INFO", "", "")));
        JhMeActivity me = Robolectric.buildActivity(JhMeActivity.class).setup().get();
        tap(me, "我的检查清单");
        waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
        CheckListActivity screen = Robolectric.buildActivity(CheckListActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        android.widget.ListView list = screen.findViewById(R.id.screens_list);
        waitFor(() -> list.getCount() > 0);
        // The first entry begins with the seeded exam name.
        assertTrue(((String) list.getItemAtPosition(0)).startsWith("腹部彩超"));
    }

    @Test
    public void aCardIsUnboundAndANewOneBoundBecomesTheDefault() {
        Xy3MyVisitCardActivity screen = Robolectric.buildActivity(Xy3MyVisitCardActivity.class).setup().get();
        android.widget.ListView list = screen.findViewById(R.id.card_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Selecting the first card opens a dialog whose unbind button removes it on the server.
        screen.onSelect((com.drarodor.cloud2.activity.bean.VisitCardBean) list.getAdapter().getItem(0));
        inDialog("解绑").performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The card left is the one that was second in the seed.
        assertEquals("Y1100001", of(server, "cards").getJSONObject(0).getString("cardNumber"));

        screen.showActionMenu();
        inDialog("添加卡片").performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        AddAvisitingCardActivity form = Robolectric.buildActivity(AddAvisitingCardActivity.class, add).setup().get();
        // The card-type row starts ChooseVisitCardTypeActivity, which is built from the captured
        // intent.
        tap(form, "卡类型：请选择");
        Intent types = shadowOf(form).getNextStartedActivity();
        ChooseVisitCardTypeActivity choose = Robolectric.buildActivity(ChooseVisitCardTypeActivity.class, types).setup().get();
        android.widget.ExpandableListView groups = choose.findViewById(R.id.screens_expandable);
        waitFor(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
        groups.expandGroup(0);
        // In an expanded list, flat position 0 is the group header, so position 1 is the first
        // child of group 0.
        groups.performItemClick(null, 1, 0);
        // The chooser's result is handed to the form by hand, because the two activities are built
        // separately and are not linked.
        shadowOf(form).receiveResult(types, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        field(form.getWindow().getDecorView(), "卡号").setText("A0010009");
        tap(form, "绑定");
        waitFor(form::isFinishing);
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // The new card becomes the default ("1"), and the remaining old card drops to "0".
        waitFor(() -> "1".equals(of(server, "cards").getJSONObject(1).getString("defaultFlag")));

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("A0010009", of(server, "cards").getJSONObject(1).getString("cardNumber"));
        assertEquals("0", of(server, "cards").getJSONObject(0).getString("defaultFlag"));
    }

    @Test
    public void aRelatedPersonIsAddedWithItsRelationshipAndDeleted() {
        RelatedPersonActivity screen = fromMine("相关人员", RelatedPersonActivity.class);
        // Waits until the relationship terms have loaded and the seeded relative is shown, since
        // the form's relationship picker uses those terms.
        waitFor(() -> !RelatedPersonActivity.terms.isEmpty() && withText(screen.getWindow().getDecorView(), "张小三") != null);
        assertTrue(withText(screen.getWindow().getDecorView(), "张三") != null);
        tap(screen, "添加就诊人");
        AddRelationPersonActivity form = Robolectric.buildActivity(AddRelationPersonActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        View page = form.getWindow().getDecorView();
        field(page, "姓名").setText("李四");
        field(page, "身份证号").setText("110101198001010028");
        field(page, "手机号码").setText("13900000011");
        tap(form, "保存");
        // This ID number fails the form's ID check, so saving is refused with a toast and nothing
        // is sent.
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        field(page, "身份证号").setText("110101198001010029");
        tap(form, "与本人关系：请选择");
        // The second entry of the relationship list is picked, which the server stores as
        // relationship "2".
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        tap(form, "保存");
        waitFor(form::isFinishing);
        com.alibaba.fastjson.JSONObject added = of(server, "relatives").getJSONObject(1);
        assertEquals("李四", added.getString("name"));
        assertEquals("2", added.getString("relationship"));

        // The delete call takes the id from the server's record, under its key as spelt
        // ("patienId"), then asks for confirmation.
        screen.removePerson(added.getString("patienId"));
        inDialog("是").performClick();
        waitFor(() -> of(server, "relatives").size() == 1);
        assertEquals("张小三", of(server, "relatives").getJSONObject(0).getString("name"));
    }

    @Test
    public void aRelativesPhoneIsChanged() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserNameActivity.class);
        // The name-edit screen is reused for a relative's phone; these extras choose phone mode
        // and the relative.
        intent.putExtra("UserEditTip", "修改手机号码");
        intent.putExtra("patienId", "3");
        intent.putExtra("shipCode", "3");
        intent.putExtra("phoneNumber", "13800000003");
        EditUserNameActivity screen = Robolectric.buildActivity(EditUserNameActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_user_edit)).setText("1390000");
        screen.findViewById(R.id.txt_submit).performClick();
        // A seven-digit number fails the phone check locally.
        assertEquals("您输入的不是有效的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_user_edit)).setText("13900000033");
        screen.findViewById(R.id.txt_submit).performClick();
        waitFor(screen::isFinishing);

        // The relative with patienId 3 is the first record in the stub's relatives list.
        assertEquals("13900000033", of(server, "relatives").getJSONObject(0).getString("phone"));
    }

    @Test
    public void aForgottenPasswordIsSetAgainWithTheSmsCode() throws Exception {
        AppSettings.clearLoginInfo();
        // Asks the stub to send a code so that one exists for the account's phone.
        Store.api(server, AccountApi.class).sendSms("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingPswActivity.class);
        intent.putExtra("idCard", "110101199003070011");
        // The screen receives the code hashed twice with MD5, which it needs to authorise the
        // reset.
        intent.putExtra("captchaMd5", com.drarodor.cloud2.common.Md5Utils.md5Hex(com.drarodor.cloud2.common.Md5Utils.md5Hex(Store.api(server, AccountApi.class).smsCode("13800000001"))));
        SettingPswActivity screen = Robolectric.buildActivity(SettingPswActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_password)).setText("new7");
        ((EditText) screen.findViewById(R.id.et_password_sure)).setText("new7");
        screen.findViewById(R.id.btn_sub_psw).performClick();
        // A four-character password is refused by the 6 to 12 character rule before any request.
        assertEquals("请输入6-12位密码", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_password)).setText("new777");
        ((EditText) screen.findViewById(R.id.et_password_sure)).setText("new777");
        screen.findViewById(R.id.btn_sub_psw).performClick();
        waitFor(() -> inDialog("确定") != null);
        inDialog("确定").performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("10001", logIn("110101199003070011", "new777"));
    }

    @Test
    public void theMoreScreenClearsTheCacheAndOpensAbout() throws Exception {
        // A file placed in the download directory, which clearing the cache must delete.
        java.io.File old = new java.io.File(com.drarodor.cloud2.prefs.AppDataStore.getDownloadDir(), "old.apk");
        assertTrue(old.createNewFile());
        MoreInfoActivity screen = Robolectric.buildActivity(MoreInfoActivity.class).setup().get();
        tap(screen, "清除缓存");
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!old.exists());

        tap(screen, "关于我们");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent about = shadowOf(screen).getNextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), about.getComponent().getClassName());
        // The about entry reuses DisclaimerActivity and passes its title as an extra.
        assertEquals("关于我们", about.getStringExtra("title"));
    }

    @Test
    public void theCollectedDoctorsAreListed() {
        MyCollectActivity screen = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        android.widget.ListView list = screen.findViewById(R.id.lv_doctor);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The seeded account has one collected doctor.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aRelatedPersonIsPickedForTheScreenThatAsked() {
        RelativePersonActivity screen = Robolectric.buildActivity(RelativePersonActivity.class).setup().get();
        android.widget.ListView list = screen.findViewById(R.id.relatepersonlistviwe);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The second relative is picked; the screen finishes and hands that person's id and ID
        // card number back as its result.
        list.performItemClick(null, 1, 1);

        assertTrue(screen.isFinishing());
        assertEquals("3", shadowOf(screen).getResultIntent().getStringExtra("patienId"));
        assertEquals("110101201501010013", shadowOf(screen).getResultIntent().getStringExtra("idcard"));
    }

    @Test
    public void aCardTappedForTheElasticClinicBooksAndOpensTheOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitCardListActivity.class);
        // Sign type "5" makes tapping a card book a visit straight away and open the order.
        intent.putExtra("signType", "5");
        VisitCardListActivity screen = Robolectric.buildActivity(VisitCardListActivity.class, intent).setup().get();
        android.widget.ListView list = screen.findViewById(R.id.card_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.drarodor.cloud2.activity.medicalwisdom.RegistrationDetailActivity.class.getName(), order.getComponent().getClassName());
        // The order id in the intent must be set, not "0".
        assertTrue(!"0".equals(order.getStringExtra("orderId")));
    }

    @Test
    public void withoutASocialSecurityCardTheBindPageOpens() {
        SinCardListActivity screen = Robolectric.buildActivity(SinCardListActivity.class).setup().get();
        // With no social-security card the empty text and the add button show once the server
        // answers.
        waitFor(() -> screen.findViewById(R.id.txt_submit).isShown());
        assertEquals("您还没有添加社保卡", ((TextView) screen.findViewById(R.id.tv_no_visitcard)).getText().toString());
        screen.findViewById(R.id.txt_submit).performClick();

        Intent bind = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.drarodor.cloud2.activity.medicalwisdom.HebBindSinCardActivity.class.getName(), bind.getComponent().getClassName());
        // The bind page opens as a web page whose url ends in the card-binding path.
        assertTrue(bind.getStringExtra("url").endsWith("page/sinCardBind.html"));
    }
}
