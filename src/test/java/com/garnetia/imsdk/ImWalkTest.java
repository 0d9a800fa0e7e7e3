package com.garnetia.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.common.ImHelper;
import com.garnetia.imsdk.ui.view.activity.AddFriendActivity;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.ui.view.activity.CheckMessageListActivity;
import com.garnetia.imsdk.ui.view.activity.FriendApplyActivity;
import com.garnetia.imsdk.ui.view.activity.FriendProfileActivity;
import com.garnetia.imsdk.ui.view.activity.GroupCreateSuccessActivity;
import com.garnetia.imsdk.ui.view.activity.HomeActivity;
import com.garnetia.imsdk.ui.view.activity.organization.DepartmentActivity;
import com.garnetia.imsdk.ui.view.activity.organization.OrganizationActivity;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMStore;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The IM screens as a person walks them: add a friend, the other accepts in the inbox, groups, the home's tabs. */
@RunWith(AppTestRunner.class)
public class ImWalkTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The view of the id outside hidden parts (a screen's own title bar replaces the base one, which stays hidden). */
    private static View visible(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = visible(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> shown(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    /** The app's login of the user (the IM user is switched when another was logged in). */

    @Test
    public void aFriendFoundInAddFriendIsAskedAndAcceptsInTheRequestsInbox() throws Exception {
        ImTests.appLogin("heren10002");
        ActivityController<AddFriendActivity> add = Robolectric.buildActivity(AddFriendActivity.class).setup();
        ((EditText) add.get().findViewById(R.id.search_input)).setText("docheren002");
        TextView search = null;
        for (View v : add.get().getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "搜索".equals(((TextView) v).getText().toString())) search = (TextView) v;
        }
        search.performClick();
        assertTrue(ImTests.waitFor(() -> add.get().getWindow().getDecorView().findViewById(R.id.tv_add_fir_btn) != null
                && add.get().getWindow().getDecorView().findViewById(R.id.tv_add_fir_btn).isShown()));
        add.get().getWindow().getDecorView().findViewById(R.id.tv_add_fir_btn).performClick();
        Intent profile = shadowOf(add.get()).getNextStartedActivity();
        assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("docheren002", profile.getStringExtra("identify"));

        ActivityController<FriendProfileActivity> card = Robolectric.buildActivity(FriendProfileActivity.class, profile).setup();
        View ask = card.get().findViewById(R.id.tv_profile_jiaguanzhu);
        ImTests.settle(); // the doctor's IM account is made and its profile read
        Thread.sleep(1000);
        ask.performClick();
        Intent apply = shadowOf(card.get()).getNextStartedActivity();
        assertEquals(FriendApplyActivity.class.getName(), apply.getComponent().getClassName());
        ActivityController<FriendApplyActivity> applying = Robolectric.buildActivity(FriendApplyActivity.class, apply).setup();
        ((EditText) applying.get().findViewById(R.id.et_apply_qqsm)).setText("复诊咨询");
        ImTests.settle(); // the peer's profile comes first; a second tap within a second is dropped
        Thread.sleep(1000);
        applying.get().findViewById(R.id.tv_right_send).performClick();
        assertTrue(ImTests.waitFor(() -> applying.get().isFinishing()));

        ImTests.appLogin("docheren002");
        ActivityController<CheckMessageListActivity> inbox = Robolectric.buildActivity(CheckMessageListActivity.class).setup();
        View root = inbox.get().getWindow().getDecorView();
        assertTrue(ImTests.waitFor(() -> shown(root).contains("附言：复诊咨询") && root.findViewById(R.id.tv_check_accept).isShown()));
        root.findViewById(R.id.tv_check_accept).performClick();
        assertTrue(ImTests.waitFor(() -> shown(root).contains("已接受")));
        boolean friends = false;
        for (TIMUserProfile p : TIMFriendshipProxy.getInstance().getFriends()) {
            friends |= "hr_heren10002".equals(p.getIdentifier());
        }
        assertTrue(friends);
        inbox.pause().stop().destroy();
    }

    @Test
    public void aGroupIsCreatedFromTheSettingsScreensFinishButton() throws Exception {
        ImTests.appLogin("heren10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupCreateSuccessActivity.class)
                .putExtra("groupType", "Public").putExtra("groupName", "随访交流群");
        ActivityController<GroupCreateSuccessActivity> create = Robolectric.buildActivity(GroupCreateSuccessActivity.class, intent).setup();
        View finish = visible(create.get().getWindow().getDecorView(), R.id.tv_right);
        Thread.sleep(1000); // a second tap within a second is dropped
        finish.performClick();
        final AtomicReference<List<TIMGroupBaseInfo>> groups = new AtomicReference<>();
        assertTrue(ImTests.waitFor(() -> {
            TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMGroupBaseInfo> list) {
                    groups.set(list);
                }
            });
            if (groups.get() == null) return false;
            for (TIMGroupBaseInfo g : groups.get()) {
                if ("随访交流群".equals(g.getGroupName())) return true;
            }
            return false;
        }));

        // in the group's chat the + shows the tiles the host names for a patient's group
        String groupId = null;
        for (TIMGroupBaseInfo g : groups.get()) {
            if ("随访交流群".equals(g.getGroupName())) groupId = g.getGroupId();
        }
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("identify", groupId).putExtra("type", TIMConversationType.Group);
        ActivityController<ChatActivity> chatting = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        View root = chatting.get().getWindow().getDecorView();
        View plus = null;
        for (View v : root.getTouchables()) {
            if (v instanceof TextView && "+".equals(((TextView) v).getText().toString())) plus = v;
        }
        plus.performClick();
        assertTrue(ImTests.waitFor(() -> {
            List<String> all = new ArrayList<>();
            texts(root, all);
            return all.contains("图片") && all.contains("病例分享");
        }));
        chatting.pause().stop().destroy();
    }

    @Test
    public void aConversationIsSwipedAwayAndTheSettingsTabShowsTheAccount() throws Exception {
        ImTests.appLogin("heren10001");
        ImTests.send(TIMConversationType.C2C, "hr_docheren003", "请问几点开诊");

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        View root = home.get().getWindow().getDecorView();
        ListView list = (ListView) root.findViewById(R.id.lv_conv);
        assertTrue(ImTests.waitFor(() -> shown(root).contains("请问几点开诊")));
        // swipe the conversation's row (the second, under the requests card) to the left, then tap its 删除
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int x = 280; x >= 40; x -= 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, y, 0));
        TextView delete = null;
        for (View v : row.getTouchables()) {
            if (v instanceof TextView && "删除".equals(((TextView) v).getText().toString())) delete = (TextView) v;
        }
        if (delete == null && row instanceof ViewGroup) {
            List<View> found = new ArrayList<>();
            row.findViewsWithText((ArrayList<View>) (List<?>) found, "删除", View.FIND_VIEWS_WITH_TEXT);
            delete = (TextView) found.get(0);
        }
        delete.performClick();
        assertTrue(ImTests.waitFor(() -> !shown(root).contains("请问几点开诊")));
        for (TIMConversation c : TIMManager.getInstance().getConversionList()) {
            assertFalse("hr_docheren003".equals(c.getPeer()));
        }

        ((TabHost) root.findViewById(android.R.id.tabhost)).setCurrentTabByTag("setting");
        ImTests.settle();
        assertTrue(shown(root).toString(), shown(root).contains("账号：heren10001"));
        home.pause().stop().destroy();
    }

    /** The shown view holding the text, or null. */
    static View shownText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) return v;
        }
        return null;
    }

    @Test
    public void aStaffMemberOfTheHospitalsDirectoryIsReachedFromTheContactsAndChattedWith() throws Exception {
        ImTests.appLogin("heren10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA);
        com.drarodor.cloud2.prefs.AppSettings.setString("hosId", "1000001");
        com.drarodor.cloud2.prefs.AppSettings.setString("hosName", "HR测试医院");
        android.app.Activity app = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ImHelper.getInstance().onActivityPause(app);
        ImTests.settle();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible();
        View root = home.get().getWindow().getDecorView();
        ((TabHost) root.findViewById(android.R.id.tabhost)).setCurrentTabByTag("contact");
        assertTrue(ImTests.waitFor(() -> shownText(root, "HR测试医院") != null));
        ((View) shownText(root, "HR测试医院").getParent()).performClick();
        shownText(root, "组织架构").performClick();
        Intent org = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("1000001", org.getStringExtra("organizationId"));

        ActivityController<OrganizationActivity> hospital = Robolectric.buildActivity(OrganizationActivity.class, org).setup().visible();
        View orgRoot = hospital.get().getWindow().getDecorView();
        assertTrue(ImTests.waitFor(() -> shownText(orgRoot, "心内科") != null));
        ((View) shownText(orgRoot, "心内科").getParent()).performClick();
        Intent dept = shadowOf(hospital.get()).getNextStartedActivity();
        ActivityController<DepartmentActivity> cardiology = Robolectric.buildActivity(DepartmentActivity.class, dept).setup().visible();
        ListView staff = (ListView) cardiology.get().findViewById(R.id.lv_department_listView);
        assertTrue(ImTests.waitFor(() -> staff.getCount() == 2));
        assertEquals("孙医生", ((com.garnetia.imsdk.model.organization.OrgUser) staff.getItemAtPosition(1)).getDisplayName());
        staff.performItemClick(staff.getAdapter().getView(1, null, staff), 1, 1);
        assertTrue(ImTests.waitFor(() -> shadowOf(cardiology.get()).peekNextStartedActivity() != null));
        Intent chat = shadowOf(cardiology.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("hr_200003", chat.getStringExtra("identify"));
        assertTrue(TIMStore.get().tlsHasAccount("hr_200003"));
        home.pause().stop().destroy();
    }
}
