/*
 * Walks the IM screens as Robolectric activities against a stub server, switching users through
 * ImTests.appLogin to play both sides of each request. Views are found and tapped by visible text
 * or by id through the texts, visible, shown and shownText helpers. Each started activity is taken
 * from the previous screen's shadow and built from that intent, so one screen's output is the next
 * screen's input. Groups are made through TIMSDKServiceImpl by group and publicGroup, and groupId
 * polls the SDK for a group by its name. One-second pauses come before taps that follow an earlier
 * tap, because a second tap within a second is dropped.
 */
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
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.common.ImHelper;
import com.garnetia.imsdk.presentation.setting.MySettingPresenter;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.view.activity.AddFriendActivity;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.ui.view.activity.CheckMessageListActivity;
import com.garnetia.imsdk.ui.view.activity.FriendApplyActivity;
import com.garnetia.imsdk.ui.view.activity.FriendProfileActivity;
import com.garnetia.imsdk.ui.view.activity.GroupApplyActivity;
import com.garnetia.imsdk.ui.view.activity.GroupCheckMessageActivity;
import com.garnetia.imsdk.ui.view.activity.GroupCreateSuccessActivity;
import com.garnetia.imsdk.ui.view.activity.GroupInfoActivity;
import com.garnetia.imsdk.ui.view.activity.GroupListActivity;
import com.garnetia.imsdk.ui.view.activity.GroupMemberListActivity;
import com.garnetia.imsdk.ui.view.activity.GroupMemberProfileActivity;
import com.garnetia.imsdk.ui.view.activity.GroupNoticeInterfaceActivity;
import com.garnetia.imsdk.ui.view.activity.HomeActivity;
import com.garnetia.imsdk.ui.view.activity.multisend.MultiChatActivity;
import com.garnetia.imsdk.ui.view.activity.multisend.MultiSendChooseActivity;
import com.garnetia.imsdk.ui.view.activity.multisend.MultiSendListActivity;
import com.garnetia.imsdk.ui.view.activity.organization.DepartmentActivity;
import com.garnetia.imsdk.ui.view.activity.organization.OrganizationActivity;
import com.garnetia.imsdk.ui.view.adapter.GroupListAdapter;
import com.garnetia.imsdk.ui.view.fragment.SettingFragment;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupPendencyItem;
import com.tencent.TIMGroupPendencyListGetSucc;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The IM screens as a person walks them: add a friend, the other accepts in the inbox (the requests card clears), groups
 * (their options, an application to join), a multi-send, the home's tabs. */
@RunWith(AppTestRunner.class)
public class ImWalkTest {
    /**
     * Static and reassignable, so the directory test can stop it and store a fresh server for the
     * later tests and for stopServer.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Collects text depth first from each TextView whose own visibility is VISIBLE. Parent
     * visibility is not checked here; shownText uses isShown when ancestors matter.
     */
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
        // A hidden view ends the search of its whole subtree, so a matching id under a hidden bar
        // is never returned. Among visible matches, the first in depth-first order wins.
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

    /**
     * The texts of the tree in depth-first order; the assertions only check membership, so order
     * and duplicates do not matter.
     */
    private static List<String> shown(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    @Test
    public void aFriendFoundInAddFriendIsAskedAndAcceptsInTheRequestsInbox() throws Exception {
        ImTests.appLogin("heren10002");
        ActivityController<AddFriendActivity> add = Robolectric.buildActivity(AddFriendActivity.class).setup();
        ((EditText) add.get().findViewById(R.id.search_input)).setText("docheren002");
        // The search button is found among the touchables by its text 搜索. If several match, the
        // last one wins; if none do, the click below fails.
        TextView search = null;
        for (View v : add.get().getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "搜索".equals(((TextView) v).getText().toString())) search = (TextView) v;
        }
        search.performClick();
        // The add button appears only after the search answer arrives, so the wait checks that it
        // both exists and is shown.
        assertTrue(ImTests.waitFor(() -> add.get().getWindow().getDecorView().findViewById(R.id.tv_add_fir_btn) != null
                && add.get().getWindow().getDecorView().findViewById(R.id.tv_add_fir_btn).isShown()));
        add.get().getWindow().getDecorView().findViewById(R.id.tv_add_fir_btn).performClick();
        // Tapping add opens the found user's profile. Its identify extra is the search word
        // docheren002 as typed, without the hr_ prefix.
        Intent profile = shadowOf(add.get()).getNextStartedActivity();
        assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("docheren002", profile.getStringExtra("identify"));

        ActivityController<FriendProfileActivity> card = Robolectric.buildActivity(FriendProfileActivity.class, profile).setup();
        View ask = card.get().findViewById(R.id.tv_profile_jiaguanzhu);
        ImTests.settle(); // the doctor's IM account is made and its profile read
        // A full second passes here because the add tap just before would otherwise fall within
        // the one-second window.
        Thread.sleep(1000);
        ask.performClick();
        Intent apply = shadowOf(card.get()).getNextStartedActivity();
        assertEquals(FriendApplyActivity.class.getName(), apply.getComponent().getClassName());
        // visible() attaches the window so isShown works. The screen must show its own 加为好友 title
        // and a back icon that is not under a hidden parent.
        ActivityController<FriendApplyActivity> applying = Robolectric.buildActivity(FriendApplyActivity.class, apply).setup().visible();
        View applyRoot = applying.get().getWindow().getDecorView();
        assertTrue(shownText(applyRoot, "加为好友") != null && visible(applyRoot, R.id.rl_back_icon) != null);
        ((EditText) applying.get().findViewById(R.id.et_apply_qqsm)).setText("复诊咨询");
        ImTests.settle(); // the peer's profile comes first; a second tap within a second is dropped
        Thread.sleep(1000);
        applying.get().findViewById(R.id.tv_right_send).performClick();
        // The apply screen finishes after the request is sent, so its finishing state is polled.
        assertTrue(ImTests.waitFor(() -> applying.get().isFinishing()));

        // The test now plays the receiver: docheren002 opens the requests inbox, which must show
        // the note with its 附言： label and the accept button.
        ImTests.appLogin("docheren002");
        ActivityController<CheckMessageListActivity> inbox = Robolectric.buildActivity(CheckMessageListActivity.class).setup();
        View root = inbox.get().getWindow().getDecorView();
        assertTrue(ImTests.waitFor(() -> shown(root).contains("附言：复诊咨询") && root.findViewById(R.id.tv_check_accept).isShown()));
        root.findViewById(R.id.tv_check_accept).performClick();
        // After accepting, the row reads 已接受, and hr_heren10002 must be among the receiver's
        // friends held by TIMFriendshipProxy.
        assertTrue(ImTests.waitFor(() -> shown(root).contains("已接受")));
        boolean friends = false;
        for (TIMUserProfile p : TIMFriendshipProxy.getInstance().getFriends()) {
            friends |= "hr_heren10002".equals(p.getIdentifier());
        }
        assertTrue(friends);
        inbox.pause().stop().destroy();
    }

    /** 加好友验证 stays the receiver's own when others open its profile to add it, and the add follows it. */
    @Test
    public void anAddFromTheProfileFollowsTheReceiversFriendVerification() throws Exception {
        // Each receiver sets its own verification while logged in: 100001 allows anyone, 100003
        // denies anyone, and 200001 needs confirmation.
        String[] to = {"100001", "100003", "200001"};
        TIMFriendAllowType[] choice = {TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY, TIMFriendAllowType.TIM_FRIEND_DENY_ANY,
                TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM};
        for (int i = 0; i < to.length; i++) {
            ImTests.appLogin(to[i]);
            TIMSDKServiceImpl.setFriendAllowType(choice[i], null);
        }
        // 200003 opens all three profiles with the addFriend extra, so each card shows how an add
        // follows that receiver's own setting.
        ImTests.appLogin("200003");
        List<ActivityController<FriendProfileActivity>> cards = new ArrayList<>();
        for (String id : to) {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), FriendProfileActivity.class)
                    .putExtra("identify", id).putExtra("legalName", id).putExtra("addFriend", "addFriend");
            cards.add(Robolectric.buildActivity(FriendProfileActivity.class, open).setup());
        }
        ImTests.settle(); // each receiver's IM account is imported and its profile read
        Thread.sleep(1000);
        // For allow-any, a tap adds the friend at once: the button turns to 已申请 and hr_100001 is
        // in the friend list without a confirm step.
        TextView allow = (TextView) cards.get(0).get().findViewById(R.id.tv_profile_jiaguanzhu);
        allow.performClick();
        assertTrue(ImTests.waitFor(() -> "已申请".equals(allow.getText().toString())));
        boolean friends = false;
        for (TIMUserProfile p : TIMFriendshipProxy.getInstance().getFriends()) {
            friends |= "hr_100001".equals(p.getIdentifier());
        }
        assertTrue(friends);
        // For deny-any, the button text itself states the refusal, so no tap is made.
        TextView deny = (TextView) cards.get(1).get().findViewById(R.id.tv_profile_jiaguanzhu);
        assertEquals("对方拒绝任何人添加好友", deny.getText().toString());
        Thread.sleep(1000); // a second tap within a second is dropped
        // For need-confirm, the tap opens FriendApplyActivity so the request can be written.
        cards.get(2).get().findViewById(R.id.tv_profile_jiaguanzhu).performClick();
        assertEquals(FriendApplyActivity.class.getName(), shadowOf(cards.get(2).get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGroupIsCreatedFromTheSettingsScreensFinishButton() throws Exception {
        ImTests.appLogin("heren10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupCreateSuccessActivity.class)
                .putExtra("groupType", "Public").putExtra("groupName", "随访交流群");
        ActivityController<GroupCreateSuccessActivity> create = Robolectric.buildActivity(GroupCreateSuccessActivity.class, intent).setup();
        // The finish button is the tv_right reached without passing a hidden parent.
        View finish = visible(create.get().getWindow().getDecorView(), R.id.tv_right);
        Thread.sleep(1000); // a second tap within a second is dropped
        finish.performClick();
        // in the group's chat the + shows the tiles the host names for a patient's group
        String groupId = groupId("随访交流群");
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("identify", groupId).putExtra("type", TIMConversationType.Group);
        ActivityController<ChatActivity> chatting = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        View root = chatting.get().getWindow().getDecorView();
        View plus = null;
        // The + button is found among the touchables by its text; if several match, the last one
        // wins.
        for (View v : root.getTouchables()) {
            if (v instanceof TextView && "+".equals(((TextView) v).getText().toString())) plus = v;
        }
        plus.performClick();
        // The wait ends only when the opened panel lists both 图片 and 病例分享.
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
        // Sending first creates the conversation that the home list shows as a row with this text.
        ImTests.send(TIMConversationType.C2C, "hr_docheren003", "请问几点开诊");

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        View root = home.get().getWindow().getDecorView();
        ListView list = (ListView) root.findViewById(R.id.lv_conv);
        assertTrue(ImTests.waitFor(() -> shown(root).contains("请问几点开诊")));
        // swipe the conversation's row (the second, under the requests card) to the left, then tap its 删除
        View row = list.getChildAt(1);
        // The gesture starts at x 300 on the row's vertical middle and moves left in 40-pixel
        // steps through x 280, 240 and so on down to 40, seven moves in all. It lifts at x 40, for
        // a swipe of 260 pixels.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int x = 280; x >= 40; x -= 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, y, 0));
        // The delete button is first looked for among the row's touchables. If none is found,
        // findViewsWithText searches every view of the row by text, touchable or not, and takes
        // the first.
        TextView delete = null;
        for (View v : row.getTouchables()) {
            if (v instanceof TextView && "删除".equals(((TextView) v).getText().toString())) delete = (TextView) v;
        }
        if (delete == null && row instanceof ViewGroup) {
            List<View> found = new ArrayList<>();
            // The double cast lets a List<View> be passed where findViewsWithText wants an
            // ArrayList<View>; the object is an ArrayList, so the cast holds.
            row.findViewsWithText((ArrayList<View>) (List<?>) found, "删除", View.FIND_VIEWS_WITH_TEXT);
            delete = (TextView) found.get(0);
        }
        delete.performClick();
        // Deleting must remove the row from the screen and also remove the conversation with
        // hr_docheren003 from the SDK's conversation list.
        assertTrue(ImTests.waitFor(() -> !shown(root).contains("请问几点开诊")));
        for (TIMConversation c : TIMManager.getInstance().getConversionList()) {
            assertFalse("hr_docheren003".equals(c.getPeer()));
        }

        ((TabHost) root.findViewById(android.R.id.tabhost)).setCurrentTabByTag("setting");
        ImTests.settle();
        assertTrue(shown(root).toString(), shown(root).contains("账号：heren10001"));
        home.pause().stop().destroy();
    }

    @Test
    public void theSettingsNoticesOfAFailedChangeAndOfAClearedCacheShowAfterTheSettingsAreLeft() throws Exception {
        ImTests.appLogin("heren10001");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        ((TabHost) home.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("setting");
        ImTests.settle();
        SettingFragment setting = (SettingFragment) home.get().getSupportFragmentManager().findFragmentByTag("setting");
        ImTests.logout(); // the IM session has ended, so the server refuses the change
        // Both requests report to the settings fragment, whose activity is destroyed before either
        // answer arrives.
        setting.setFriendAllowType("允许任何人");
        new MySettingPresenter(setting).clearCache(); // 清除缓存 chosen, its wait dialog closed with back
        ShadowDialog.getLatestDialog().cancel();
        home.pause().stop().destroy(); // the user leaves before the answers
        // Both toasts must still appear after the screen is gone: 修改失败 for the refused change and
        // 清除成功 for the cache.
        assertTrue(ImTests.waitFor(() -> ShadowToast.showedToast("修改失败") && ShadowToast.showedToast("清除成功")));
    }

    /** The shown view holding the text, or null. */
    static View shownText(View root, String text) {
        // findViewsWithText matches views whose text contains the given text, ignoring case.
        // isShown then requires the view and each of its ancestors to be visible and attached, and
        // the first such view is returned.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) return v;
        }
        return null;
    }

    /** heren10001 logged in on HR测试医院, the IM's home opened as the app opens it. */
    private static ActivityController<HomeActivity> hospitalsImHome() throws Exception {
        ImTests.appLogin("heren10001");
        // The hospital id and name in AppSettings are what the contacts tab lists and what the
        // directory opens with. The organizationId checked later is this 1000001.
        com.drarodor.cloud2.prefs.AppSettings.setString("hosId", "1000001");
        com.drarodor.cloud2.prefs.AppSettings.setString("hosName", "HR测试医院");
        android.app.Activity app = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Pausing the plain activity through ImHelper starts the IM home. That recorded intent is
        // used to build HomeActivity, so the home gets whatever extras ImHelper put on it.
        ImHelper.getInstance().onActivityPause(app);
        ImTests.settle();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible();
        return home;
    }

    @Test
    public void aStaffMemberOfTheHospitalsDirectoryIsReachedFromTheContactsAndChattedWith() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA);
        ActivityController<HomeActivity> home = hospitalsImHome();
        View root = home.get().getWindow().getDecorView();
        ((TabHost) root.findViewById(android.R.id.tabhost)).setCurrentTabByTag("contact");
        assertTrue(ImTests.waitFor(() -> shownText(root, "HR测试医院") != null));
        ((View) shownText(root, "HR测试医院").getParent()).performClick();
        shownText(root, "组织架构").performClick();
        Intent org = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("1000001", org.getStringExtra("organizationId"));

        ActivityController<OrganizationActivity> hospital = Robolectric.buildActivity(OrganizationActivity.class, org).setup().visible();
        View orgRoot = hospital.get().getWindow().getDecorView();
        // The directory loads asynchronously, and the department row is again tapped through its
        // text's parent.
        assertTrue(ImTests.waitFor(() -> shownText(orgRoot, "心内科") != null));
        ((View) shownText(orgRoot, "心内科").getParent()).performClick();
        Intent dept = shadowOf(hospital.get()).getNextStartedActivity();
        ActivityController<DepartmentActivity> cardiology = Robolectric.buildActivity(DepartmentActivity.class, dept).setup().visible();
        ListView staff = (ListView) cardiology.get().findViewById(R.id.lv_department_listView);
        // The department lists two staff members, with 孙医生 at position 1. The row view for the
        // click is built from the adapter, so the click carries a real view.
        assertTrue(ImTests.waitFor(() -> staff.getCount() == 2));
        assertEquals("孙医生", ((com.garnetia.imsdk.model.organization.OrgUser) staff.getItemAtPosition(1)).getDisplayName());
        staff.performItemClick(staff.getAdapter().getView(1, null, staff), 1, 1);
        // Tapping a staff member who has no IM account registers hr_200003 before the chat starts,
        // so the started intent is polled for.
        assertTrue(ImTests.waitFor(() -> shadowOf(cardiology.get()).peekNextStartedActivity() != null));
        Intent chat = shadowOf(cardiology.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("hr_200003", chat.getStringExtra("identify"));
        assertTrue(TIMStore.get().tlsHasAccount("hr_200003"));
        home.pause().stop().destroy();
    }

    @Test
    public void theDirectoryStopsLoadingWhenTheServerCannotBeReached() throws Exception {
        ImTests.appLogin("heren10001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrganizationActivity.class)
                .putExtra("organizationId", "1000001").putExtra("organizationName", "HR测试医院");
        // The server is stopped before the screen opens, so the directory request cannot reach it.
        // The finally block starts a new one on the same port and stores it in server.
        server.stop();
        try {
            ActivityController<OrganizationActivity> hospital = Robolectric.buildActivity(OrganizationActivity.class, open).setup().visible();
            // The loading dialog must close even though the request failed.
            assertTrue(ImTests.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
            hospital.pause().stop().destroy();
        } finally {
            server = StubServer.start(StubServer.DEFAULT_PORT);
        }
    }

    @Test
    public void theOpenedHospitalKeepsItsDirectoryAfterAnotherTabAndOpensItOnTheFirstTap() throws Exception {
        ActivityController<HomeActivity> home = hospitalsImHome();
        View root = home.get().getWindow().getDecorView();
        TabHost tabs = (TabHost) root.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("contact");
        assertTrue(ImTests.waitFor(() -> shownText(root, "HR测试医院") != null));
        ((View) shownText(root, "HR测试医院").getParent()).performClick();
        // Another tab is visited and contacts reselected while the hospital row is open. A single
        // tap on 组织架构 must then start OrganizationActivity.
        tabs.setCurrentTabByTag("setting");
        ImTests.settle();
        tabs.setCurrentTabByTag("contact");
        ImTests.settle();
        shownText(root, "组织架构").performClick();
        assertEquals(OrganizationActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        home.pause().stop().destroy();
    }

    /** Taps the option of the bottom menu that shows. */
    private static void choose(String option) {
        // Only the most recent popup window is searched, and the first view holding the text is
        // clicked, so the option must appear in the menu just opened.
        ArrayList<View> found = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(found, option, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The id of the logged-in user's group of that name, once the group list holds it. */
    private static String groupId(String name) throws InterruptedException {
        // Each poll starts a new getGroupList request and checks whether an earlier one has
        // answered. Errors are ignored and the wait runs on. If two groups share the name, the
        // last one listed wins.
        final AtomicReference<String> id = new AtomicReference<>();
        assertTrue(ImTests.waitFor(() -> {
            TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMGroupBaseInfo> list) {
                    for (TIMGroupBaseInfo g : list) {
                        if (name.equals(g.getGroupName())) id.set(g.getGroupId());
                    }
                }
            });
            return id.get() != null;
        }));
        return id.get();
    }

    @Test
    public void aGroupsJoinOptionAndReminderShowAsMadeAndAsChangedAfterReopening() throws Exception {
        ImTests.appLogin("heren10002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupCreateSuccessActivity.class)
                .putExtra("groupType", "Public").putExtra("groupName", "复诊答疑群");
        ActivityController<GroupCreateSuccessActivity> create = Robolectric.buildActivity(GroupCreateSuccessActivity.class, intent).setup();
        // The join option 禁止加入 is chosen from the popup before finishing, so the group is created
        // with it.
        create.get().findViewById(R.id.rl_group_success_input_method).performClick();
        choose("禁止加入");
        Thread.sleep(1000); // a second tap within a second is dropped
        visible(create.get().getWindow().getDecorView(), R.id.tv_right).performClick();
        String groupId = groupId("复诊答疑群");
        // The test refreshes the manager's group list and waits for isInGroup, so the manager
        // knows the group before its info screen opens.
        GroupMethodManager.getInstance().getGroupListData();
        assertTrue(ImTests.waitFor(() -> GroupMethodManager.getInstance().isInGroup(groupId)));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class).putExtra("groupId", groupId);
        ActivityController<GroupInfoActivity> info = Robolectric.buildActivity(GroupInfoActivity.class, open).setup().visible();
        View root = info.get().getWindow().getDecorView();
        // A new group must show the chosen join option and the reminder setting 接收并提醒消息.
        assertTrue(ImTests.waitFor(() -> shown(root).contains("禁止加入") && shown(root).contains("接收并提醒消息")));
        // Both settings are changed through their popups: the reminder to 接收不提醒消息 and the join
        // option to 需群主审核. Settle lets pending work finish before the screen is torn down.
        root.findViewById(R.id.rl_group_info_msg_remaind).performClick();
        choose("接收不提醒消息");
        root.findViewById(R.id.rl_group_info_input_method).performClick();
        choose("需群主审核");
        ImTests.settle();
        info.pause().stop().destroy();
        GroupMethodManager.getInstance().getGroupListData(); // as the group's chat, shown between, does
        ImTests.settle();

        // A fresh GroupInfoActivity on the same intent must show both changed values, so they have
        // to be read back after reopening, not just kept on the old screen.
        ActivityController<GroupInfoActivity> again = Robolectric.buildActivity(GroupInfoActivity.class, open).setup().visible();
        View reopened = again.get().getWindow().getDecorView();
        assertTrue(shown(reopened).toString(), ImTests.waitFor(() -> shown(reopened).contains("需群主审核")
                && shown(reopened).contains("接收不提醒消息")));
        again.pause().stop().destroy();
    }

    @Test
    public void theOwnerOfAGroupWithNoNoticeTapsTheNoticeRowToWriteOne() throws Exception {
        ImTests.appLogin("docheren001");
        // docheren001 makes the group and is its owner. The wait expects the owner's 解散该群 and the
        // empty notice 空.
        String group = publicGroup("透析答疑群");
        GroupMethodManager.getInstance().getGroupListData();
        assertTrue(ImTests.waitFor(() -> GroupMethodManager.getInstance().isInGroup(group)));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class).putExtra("groupId", group);
        ActivityController<GroupInfoActivity> info = Robolectric.buildActivity(GroupInfoActivity.class, open).setup().visible();
        View root = info.get().getWindow().getDecorView();
        assertTrue(ImTests.waitFor(() -> shown(root).contains("解散该群") && shown(root).contains("空")));
        root.findViewById(R.id.rl_group_info_notice).performClick();
        Intent notice = shadowOf(info.get()).getNextStartedActivity();
        assertTrue(notice != null && GroupNoticeInterfaceActivity.class.getName().equals(notice.getComponent().getClassName()));
        assertEquals("1", notice.getStringExtra("notiOrInte")); // the notice, editable
        info.pause().stop().destroy();
    }

    /** The app's user from asks the app's user to (whose IM account is made first) to be friends. */
    private static void ask(String from, String to) throws InterruptedException {
        // Logging in the receiver first creates its IM account; the sender then asks hr_ plus the
        // receiver's id with the note 挂号咨询.
        ImTests.appLogin(to);
        ImTests.appLogin(from);
        ImTests.askFriend("hr_" + to, "挂号咨询");
    }

    @Test
    public void theRequestsCardLosesItsCountOnceTheRequestIsReadAndAccepted() throws Exception {
        ask("heren10001", "docheren001");
        ImTests.appLogin("docheren001");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        ListView list = (ListView) home.get().findViewById(R.id.lv_conv);
        // Row 0 of the home list is the requests card, and its unread count must be shown while
        // the request is pending.
        assertTrue(ImTests.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.unread_num).isShown()));
        home.pause().stop(); // the requests card is tapped
        ActivityController<CheckMessageListActivity> inbox = Robolectric.buildActivity(CheckMessageListActivity.class).setup();
        View root = inbox.get().getWindow().getDecorView();
        assertTrue(ImTests.waitFor(() -> root.findViewById(R.id.tv_check_accept).isShown()));
        root.findViewById(R.id.tv_check_accept).performClick();
        assertTrue(ImTests.waitFor(() -> shown(root).contains("已接受")));
        inbox.pause().stop().destroy();
        // The same home is restarted and resumed as on return from the inbox. Its count must now
        // be hidden because the request was accepted.
        home.restart().resume();
        assertTrue(ImTests.waitFor(() -> !list.getChildAt(0).findViewById(R.id.unread_num).isShown()));
        home.pause().stop().destroy();
    }

    @Test
    public void aMultiSendIsStartedFromTheAddButtonAndShowsInTheList() throws Exception {
        ask("heren10002", "docheren003");
        ImTests.appLogin("docheren003");
        final AtomicReference<Boolean> accepted = new AtomicReference<>();
        // The receiver accepts through the service call, so the two users are friends before the
        // multi-send starts. onError stores false, which never ends the wait.
        TIMSDKServiceImpl.acceptFriendRequest("hr_heren10002", new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                accepted.set(false);
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                accepted.set(true);
            }
        });
        assertTrue(ImTests.waitFor(() -> Boolean.TRUE.equals(accepted.get())));
        ImTests.appLogin("heren10002");
        ActivityController<MultiSendListActivity> sent = Robolectric.buildActivity(MultiSendListActivity.class).setup().visible();
        View add = sent.get().findViewById(R.id.ll_add_multisend);
        // The add button must be shown with a non-zero height. It opens the chooser, and the list
        // screen is stopped while the chooser is in front.
        assertTrue(add.isShown() && add.getHeight() > 0);
        add.performClick();
        Intent pick = shadowOf(sent.get()).getNextStartedActivity();
        sent.pause().stop();

        ActivityController<MultiSendChooseActivity> choosing = Robolectric.buildActivity(MultiSendChooseActivity.class, pick).setup().visible();
        View root = choosing.get().getWindow().getDecorView();
        ExpandableListView friends = (ExpandableListView) root.findViewById(R.id.multi_choose_list);
        // The friend groups load asynchronously, and group 0 is expanded so the friend's row can
        // be found by its text.
        assertTrue(ImTests.waitFor(() -> friends.getExpandableListAdapter().getGroupCount() > 0));
        friends.expandGroup(0);
        assertTrue(ImTests.waitFor(() -> shownText(root, "钱医生") != null));
        View row = shownText(root, "钱医生");
        while (row.getParent() != friends) row = (View) row.getParent();
        friends.performItemClick(row, friends.getPositionForView(row), 0);
        ImTests.settle();
        // The title bar's tv_right moves on to MultiChatActivity with the chosen friend.
        visible(root, R.id.tv_right).performClick();
        Intent write = shadowOf(choosing.get()).getNextStartedActivity();
        assertEquals(MultiChatActivity.class.getName(), write.getComponent().getClassName());
        ActivityController<MultiChatActivity> chat = Robolectric.buildActivity(MultiChatActivity.class, write).setup();
        ((EditText) chat.get().findViewById(R.id.multi_input)).setText("周五下午停诊");
        chat.get().findViewById(R.id.btn_multi_send).performClick();
        assertTrue(ImTests.waitFor(() -> chat.get().isFinishing()));

        // Once the writing screen has finished, the list screen is restarted and must show the
        // sent text and the receiver's name.
        sent.restart().resume();
        View list = sent.get().getWindow().getDecorView();
        assertTrue(ImTests.waitFor(() -> shown(list).contains("周五下午停诊") && shown(list).contains("钱医生")));
        sent.pause().stop().destroy();
    }

    @Test
    public void aPatientAppliesToJoinAGroupThatNeedsTheOwnersConsent() throws Exception {
        ImTests.appLogin("docheren002");
        // A group from publicGroup needs the owner's consent, so another user's info screen offers
        // 申请加入 and shows 需群主审核.
        final String group = publicGroup("康复随访群");

        ImTests.appLogin("heren10001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class).putExtra("groupId", group);
        ActivityController<GroupInfoActivity> info = Robolectric.buildActivity(GroupInfoActivity.class, open).setup().visible();
        View root = info.get().getWindow().getDecorView();
        assertTrue(ImTests.waitFor(() -> shownText(root, "申请加入") != null && shown(root).contains("需群主审核")));
        shownText(root, "申请加入").performClick();
        Intent apply = shadowOf(info.get()).getNextStartedActivity();
        assertEquals(GroupApplyActivity.class.getName(), apply.getComponent().getClassName());
        // A first GroupApplyActivity is left through its back icon, which must finish it. A second
        // one, built from the same intent, then sends the reason.
        ActivityController<GroupApplyActivity> left = Robolectric.buildActivity(GroupApplyActivity.class, apply).setup().visible();
        assertTrue(shownText(left.get().getWindow().getDecorView(), "申请加入") != null); // the screen's own title bar
        visible(left.get().getWindow().getDecorView(), R.id.rl_back_icon).performClick();
        assertTrue(left.get().isFinishing());
        ActivityController<GroupApplyActivity> applying = Robolectric.buildActivity(GroupApplyActivity.class, apply).setup().visible();
        ((EditText) applying.get().findViewById(R.id.et_group_apply_reason)).setText("术后复查");
        shownText(applying.get().getWindow().getDecorView(), "发送").performClick();
        assertTrue(ImTests.waitFor(() -> applying.get().isFinishing()));

        ImTests.appLogin("docheren002");
        final List<String> asks = new ArrayList<>();
        // The owner reads the pending requests and logs each as group id, sender and message. The
        // wait expects hr_heren10001 with 术后复查 for this group.
        TIMSDKServiceImpl.getGroupPendencyList(20, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc succ) {
                for (TIMGroupPendencyItem i : succ.getPendencies()) {
                    asks.add(i.getGroupId() + " " + i.getFromUser() + " " + i.getRequestMsg());
                }
            }
        });
        assertTrue(ImTests.waitFor(() -> asks.contains(group + " hr_heren10001 术后复查")));
        info.pause().stop().destroy();
    }

    @Test
    public void aJoinRequestIsAcceptedFromItsOwnPageOpenedFromTheGroupRequestsList() throws Exception {
        ImTests.appLogin("docheren003");
        final String group = publicGroup("术后随访群");
        ImTests.appLogin("heren10002");
        // The request is sent with a null callback and is not waited for here; the inbox wait
        // below covers it.
        TIMSDKServiceImpl.applyJoinGroup(group, "术后复查想进群", null);

        ImTests.appLogin("docheren003");
        // The inbox is opened with isFirstShowGroupInfo set to true and must list the request by
        // its message.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CheckMessageListActivity.class).putExtra("isFirstShowGroupInfo", true);
        ActivityController<CheckMessageListActivity> inbox = Robolectric.buildActivity(CheckMessageListActivity.class, open).setup().visible();
        View root = inbox.get().getWindow().getDecorView();
        assertTrue(ImTests.waitFor(() -> shownText(root, "术后复查想进群") != null));
        View row = shownText(root, "术后复查想进群");
        while (!row.hasOnClickListeners()) row = (View) row.getParent(); // the request's row
        row.performClick();
        // The row starts GroupCheckMessageActivity for a result. Robolectric does not deliver the
        // result by itself, so after the accept, the page's result code and intent are handed back
        // to the inbox with receiveResult.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(inbox.get()).getNextStartedActivityForResult();
        ActivityController<GroupCheckMessageActivity> page = Robolectric.buildActivity(GroupCheckMessageActivity.class, asked.intent).setup().visible();
        TextView accept = (TextView) page.get().findViewById(R.id.btn_group_check_msg_accept);
        assertEquals("拒绝", ((TextView) page.get().findViewById(R.id.btn_group_check_msg_refuse)).getText().toString());
        assertEquals("接受", accept.getText().toString());
        accept.performClick();
        shadowOf(inbox.get()).receiveResult(asked.intent, shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
        // The inbox row must then read 已处理, and the group must count two members: the owner and
        // the applicant.
        assertTrue(ImTests.waitFor(() -> shown(root).contains("已处理")));
        final AtomicReference<Long> members = new AtomicReference<>();
        TIMSDKServiceImpl.getGroupDetailInfo(group, new TIMValueCallBack<List<com.tencent.TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<com.tencent.TIMGroupDetailInfo> infos) {
                members.set(infos.get(0).getMemberNum());
            }
        });
        assertTrue(ImTests.waitFor(() -> Long.valueOf(2).equals(members.get())));
        inbox.pause().stop().destroy();
    }

    @Test
    public void aMembersRowInTheGroupsMemberListOpensTheirProfile() throws Exception {
        ImTests.appLogin("heren10002");
        // heren10002 logs in first so that its IM account exists before docheren001 adds it to the
        // private group.
        ImTests.appLogin("docheren001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupMemberListActivity.class)
                .putExtra("groupId", group("心内复诊群", "Private", "hr_heren10002")).putExtra("groupType", "Private");
        ActivityController<GroupMemberListActivity> members = Robolectric.buildActivity(GroupMemberListActivity.class, open).setup().visible();
        ListView list = (ListView) members.get().findViewById(R.id.group_member_list);
        assertTrue(ImTests.waitFor(() -> list.getCount() == 2));
        // The member order is not fixed, so the row of hr_heren10002 is picked by identifier: 0 if
        // it comes first, otherwise 1.
        int row = "hr_heren10002".equals(((com.garnetia.imsdk.model.group.GroupMemberProfile) list.getItemAtPosition(0)).getIdentifier()) ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent member = shadowOf(members.get()).getNextStartedActivity();
        ActivityController<GroupMemberProfileActivity> profile = Robolectric.buildActivity(GroupMemberProfileActivity.class, member).setup().visible();
        // From the member's profile, rl_check_msg_to_profile must open the FriendProfileActivity
        // of hr_heren10002.
        profile.get().findViewById(R.id.rl_check_msg_to_profile).performClick();
        Intent card = shadowOf(profile.get()).getNextStartedActivity();
        assertTrue(card != null && FriendProfileActivity.class.getName().equals(card.getComponent().getClassName()));
        assertEquals("hr_heren10002", card.getStringExtra("identify"));
        profile.pause().stop().destroy();
        members.pause().stop().destroy();
    }

    @Test
    public void theGroupListRefreshedWithoutClearingListsEachGroupOnce() throws Exception {
        ImTests.appLogin("docheren001");
        group("肾内随访群", "Private");
        ActivityController<GroupListActivity> groups = Robolectric.buildActivity(GroupListActivity.class).setup().visible();
        ListView list = (ListView) groups.get().findViewById(R.id.lv_group_list);
        // The count is taken only after the list has more than one row.
        assertTrue(ImTests.waitFor(() -> list.getCount() > 1));
        GroupListAdapter adapter = (GroupListAdapter) list.getAdapter();
        int rows = adapter.getCount();
        // Calling isRefresh with false, an empty list and an empty string must keep the count as
        // it was. For example, n rows before means n rows after, with no group listed twice.
        adapter.isRefresh(false, new ArrayList<>(), "");
        assertEquals(rows, adapter.getCount());
        groups.pause().stop().destroy();
    }

    /** A public group (joining needs the owner's consent) made by the user logged in; its id. */
    static String publicGroup(String name) throws InterruptedException {
        return group(name, "Public");
    }

    /** A group of that type with those members, made by the user logged in; its id. */
    static String group(String name, String type, String... members) throws InterruptedException {
        final AtomicReference<String> made = new AtomicReference<>();
        // The members are put into a new ArrayList as full IM identifiers, such as hr_heren10002.
        // onError does nothing, so a failed create leaves made null and the waitFor assertion
        // fails.
        TIMSDKServiceImpl.createGroup(name, type, new ArrayList<>(java.util.Arrays.asList(members)), new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(String id) {
                made.set(id);
            }
        });
        assertTrue(ImTests.waitFor(() -> made.get() != null));
        return made.get();
    }
}
