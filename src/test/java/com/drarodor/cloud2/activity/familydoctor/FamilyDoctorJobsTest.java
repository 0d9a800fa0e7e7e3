/*
 * Drives the family-doctor screens against a StubServer started for each test, after a token is
 * taken and a person is written into AppSettings. Tests build screens with Robolectric and poll
 * with waitFor until the server's answers have changed the views. They reach into Store to read or
 * change the records the server holds, for example to mark a signing paid between two openings of
 * the main screen. Helpers read a member row through the list adapter and find a dialog's text by
 * walking its view tree.
 */
package com.drarodor.cloud2.activity.familydoctor;

import static com.drarodor.cloud2.AppTestRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.familydoctor.bean.ComboAndTeamInfo;
import com.drarodor.cloud2.activity.familydoctor.bean.GroupBean;
import com.drarodor.cloud2.activity.familydoctor.bean.MemberInfo;
import com.drarodor.cloud2.codescan.MipcaActivityCapture;
import com.drarodor.cloud2.prefs.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The family doctor: the signing state (120313), the scanned team, the teams (120310), the signing (120311/120312), the records (120322). */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FamilyDoctorJobsTest {

    /**
     * There is one server for each test: startServer creates it on the default port and stopServer
     * stops it. Because the port is fixed, a server left running would clash with the next test's
     * start.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // The server starts before anything else, because the token and every screen below talk to
        // it.
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppTestRunner.takeToken();
        // This is the default person for every test. signingStates later switches to another
        // person with the same helper.
        logInAs("10001", "110101199003070011", "张三");
    }

    @After
    public void stopServer() {
        // Stopping frees the fixed port for the next test's server.
        server.stop();
    }

    /**
     * Only preferences are written here. No login screen runs and no server call is made, and a
     * later call simply overwrites all three keys.
     */
    static void logInAs(String psnId, String idCard, String name) {
        AppSettings.setString("psnId", psnId);
        AppSettings.setString("idcard", idCard);
        AppSettings.setString("name", name);
    }

    /**
     * The main screen is built fresh on each call, so every call reloads the signing state from
     * the server.
     */
    static FamDocMainActivity openMain() throws InterruptedException {
        final FamDocMainActivity main = Robolectric.buildActivity(FamDocMainActivity.class).setup().get();
        // The wait ends as soon as either layout shows. Which one was expected is left to the
        // caller's assertions.
        waitFor(() -> main.findViewById(R.id.no_sign_layout).getVisibility() == View.VISIBLE
                || main.findViewById(R.id.family_layout).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void signingStates() throws Exception {
        // 90: not signed yet
        FamDocMainActivity main = openMain();
        assertEquals("您暂未签约家庭医生", ((TextView) main.findViewById(R.id.no_sign_text)).getText().toString());
        assertEquals("去签约", ((TextView) main.findViewById(R.id.goto_sign_button)).getText().toString());

        // signing with a team and a combo (120311, 120312) ...
        GroupBean team = new GroupBean();
        team.setTeamId("101");
        team.setTeamName("东城家庭医生一队");
        // The team goes in as a serializable extra, with againSign true and isMaster "1" shaping
        // what the confirm screen offers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamDocConfirmActivity.class)
                .putExtra("groupInfo", team).putExtra("againSign", true).putExtra("isMaster", "1");
        final FamDocConfirmActivity confirm = Robolectric.buildActivity(FamDocConfirmActivity.class, intent).setup().get();
        final ListView combos = confirm.findViewById(R.id.combo_list);
        // The count must exceed 1, because position 0 is the list's header. One combo therefore
        // gives a count of 2.
        waitFor(() -> combos.getAdapter().getCount() > 1);
        combos.performItemClick(null, 2, 2); // the ¥120 高血压包 (position 0 is the list's header)
        ((EditText) confirm.findViewById(R.id.name_edit)).setText("张三");
        ((EditText) confirm.findViewById(R.id.idcard_edit)).setText("110101199003070011");
        ((EditText) confirm.findViewById(R.id.contract_edit)).setText("13800000001");
        ((EditText) confirm.findViewById(R.id.address_edit)).setText("东城区一号");
        // Tapping the pay area submits the form filled in above. The answer comes back as a
        // dialog, checked by signedShown.
        confirm.findViewById(R.id.pay_layout).performClick();
        waitFor(() -> signedShown(confirm));
        // The assertion runs again after the wait, so a wait that ended without the dialog still
        // fails the test here.
        assertTrue(signedShown(confirm));

        // ... shows the family; the ¥120 package stays unpaid (10), not signed, until it is paid (0: signed)
        main = openMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.family_layout).getVisibility());
        assertEquals("待支付", memberRow(main, R.id.status_text));
        assertTrue(memberRow(main, R.id.info_text).startsWith("男"));
        // The signing the confirm screen created is looked up in the server's store by its ID
        // card. This gives the test its signId.
        com.alibaba.fastjson.JSONObject signing = stubserver.Store.find(stubserver.Store.hos(server).getJSONArray("signings"), "idCard", "110101199003070011");
        // markPaid answers true when it changed the record. The main screen opened next must then
        // show the signed label.
        assertTrue(stubserver.Store.api(server, stubserver.AreaApi.class).markPaid(signing.getString("signId")));
        assertEquals("已签约", memberRow(openMain(), R.id.status_text));

        // 30: the seeded signing of 李四 was refused: sign again
        logInAs("10002", "110101198505120029", "李四");
        // With a new person in the preferences, a fresh main screen asks the server about that
        // person's seeded signing.
        main = openMain();
        assertEquals("重新签约", ((TextView) main.findViewById(R.id.goto_sign_button)).getText().toString());
    }

    @Test
    public void theRootComboTheMasterHasIsPricedOnce() throws Exception {
        // The combo is added to team 101 in the server's store before the screen opens, so the
        // screen's first load already sees it.
        com.alibaba.fastjson.JSONObject team = stubserver.Store.find(stubserver.Store.hos(server).getJSONArray("teams"), "teamId", "101");
        team.getJSONArray("combos").add(com.alibaba.fastjson.JSON.parseObject("{\"comboId\":9,\"comboName\":\"家庭包\",\"yearCost\":50.0,\"itemId\":\"0\"}"));
        GroupBean group = new GroupBean();
        group.setTeamId("101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamDocConfirmActivity.class)
                .putExtra("groupInfo", group).putExtra("turnFlag", "1").putExtra("masterCombos", "9,");
        FamDocConfirmActivity confirm = Robolectric.buildActivity(FamDocConfirmActivity.class, intent).setup().get();
        final TextView fee = confirm.findViewById(R.id.fee_text);
        // The wait ends once the fee text has its currency sign, which means the price has been
        // computed.
        waitFor(() -> fee.getText().toString().startsWith("￥"));
        // A single 50.0 combo must show as 50.0. Counting the master's combo twice would show
        // 100.0.
        assertEquals("￥50.0", fee.getText().toString());
    }

    /** A text of the first member's row of the family. */
    private static String memberRow(FamDocMainActivity main, int id) throws InterruptedException {
        final ListView list = main.findViewById(R.id.family_list);
        // The adapter is null until the family list arrives, so both the null check and a positive
        // count are needed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // getView with a null convert view inflates a fresh row for position 0. The text can be
        // read even if the list has not laid out its children.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    private static boolean signedShown(Activity a) {
        // Only the most recent dialog is looked at, so a success dialog followed by another dialog
        // reads as not shown.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog counts as not shown, so the wait in signingStates keeps
        // polling.
        if (d == null || !d.isShowing()) return false;
        return viewHasText(d.getWindow().getDecorView(), "签约已申请");
    }

    private static boolean viewHasText(View v, String text) {
        // The match is on the whole text, not on a substring. Extra words in the label make it
        // miss.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            // The search is depth-first through every child group and stops at the first match.
            for (int i = 0; i < g.getChildCount(); i++) if (viewHasText(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void theScannedUrlNamesTheTeamToOpen() throws Exception {
        FamDocMainActivity main = openMain();
        ShadowActivity shadow = shadowOf(main);
        // The camera permission is granted before the tap, so the icon's click starts the scanner
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        main.findViewById(R.id.iv_img).performClick();
        // The scanner's intent is kept, because receiveResult must be given the same intent to
        // deliver a result to it.
        Intent scan = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        // A start for a result is also queued as a plain started activity. Draining it here leaves
        // the queue holding only what the scan result starts.
        shadow.getNextStartedActivity();

        // The scanned text comes back under "result". A URL carrying both teamId and teamName
        // opens the team screen with those two values.
        shadow.receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result", "https://sign.example.org/famdoc?teamId=101&teamName=Dongcheng"));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("teamId"));
        assertEquals("Dongcheng", next.getStringExtra("teamName"));

        // not a URL, or a URL without the team: nothing opens
        shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "6901234567892"));
        // This URL has a teamId but no teamName, so it must start nothing, like the plain number
        // before it.
        shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "https://sign.example.org/famdoc?teamId=101"));
        // One null check covers both results above, since either of them starting a screen would
        // leave an intent in the queue.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void theTeamsOfTheFirstDivisionAreListed() throws Exception {
        SelectDocGroupActivity screen = Robolectric.buildActivity(SelectDocGroupActivity.class).setup().get();
        final ListView groups = screen.findViewById(R.id.group_list);
        waitFor(() -> groups.getAdapter().getCount() > 0);

        // The server's first division has exactly one team, so a second row would mean teams from
        // other divisions leaked in.
        assertEquals(1, groups.getAdapter().getCount());
        assertTrue(groups.getHeight() > 0); // the list gets room on screen
        // This list has no header, so position 0 is the first team, unlike the combo list on the
        // confirm screen.
        groups.performItemClick(null, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), next.getComponent().getClassName());
        // The team is passed on as the serializable GroupBean, and its id must be the one listed.
        assertEquals("101", ((GroupBean) next.getSerializableExtra("groupInfo")).getTeamId());
    }

    @Test
    public void aFollowUpRecordOpensItsQuestionnaire() throws Exception {
        FamdocRecordListActivity screen = Robolectric.buildActivity(FamdocRecordListActivity.class).setup().get();
        final ListView records = screen.findViewById(R.id.record_listview);
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() > 0);

        assertEquals(2, records.getAdapter().getCount()); // the patient's name, then the record
        // Position 1 is the record row, since position 0 holds the patient's name.
        records.performItemClick(null, 1, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
        // The questionnaire URL must end with the page and the record's id, whatever host comes
        // before it.
        assertTrue(next.getStringExtra("url").endsWith("/page/question.html?recordId=F1"));
    }

    @Test
    public void aMemberNotSignedYetIsSignedToTheMastersTeam() throws Exception {
        MemberInfo member = new MemberInfo();
        member.setName("李四");
        member.setIdCard("110101198505120029");
        // Status "90" is the not-yet-signed state, the same one signingStates starts from.
        member.setSignStatus("90");
        ComboAndTeamInfo masterTeam = new ComboAndTeamInfo();
        masterTeam.setTeamId("101");
        masterTeam.setTeamName("东城家庭医生一队");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class)
                .putExtra("memberInfo", member).putExtra("masterComboAndTeamInfo", masterTeam);
        MemberInfoActivity screen = Robolectric.buildActivity(MemberInfoActivity.class, intent).setup().get();

        TextView action = screen.findViewById(R.id.screens_action);
        // For a member in that state, the action bar reads as a signing action.
        assertEquals("签约", action.getText().toString());
        action.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FamDocConfirmActivity.class.getName(), next.getComponent().getClassName());
        // addSign marks the confirm screen's run as adding a member to the master's signing.
        assertTrue(next.getBooleanExtra("addSign", false));
        // The master's team travels on as the ComboAndTeamInfo extra, so the member is signed to
        // team 101.
        assertEquals("101", ((ComboAndTeamInfo) next.getSerializableExtra("comboAndTeamInfo")).getTeamId());
        // The member screen finishes itself once it has handed over to the confirm screen.
        assertTrue(screen.isFinishing());
    }
}
