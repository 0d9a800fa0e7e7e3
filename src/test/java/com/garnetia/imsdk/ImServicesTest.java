/*
 * Exercises the IM module's presenters and managers against a stub server that is started once for
 * the class on its default port and stopped after the last test. Each test logs a user in through
 * ImTests and builds a presenter around a view made by recorder. It then polls with
 * ImTests.waitFor until the view has logged the expected call, and only then reads what the
 * presenter kept. Every test that logs a user in ends by logging out. Direct SDK calls at the end
 * check the messages, accounts and profiles that the presenters left on the IM side.
 */
package com.garnetia.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.AppTestRunner;
import com.garnetia.imsdk.model.multisend.MultiSend;
import com.garnetia.imsdk.model.organization.OrgUser;
import com.garnetia.imsdk.presentation.friend.AddFriendPresenter;
import com.garnetia.imsdk.presentation.friend.AddFriendView;
import com.garnetia.imsdk.presentation.group.ChatHistoryPresenter;
import com.garnetia.imsdk.presentation.group.ChatHistoryView;
import com.garnetia.imsdk.presentation.group.GroupCreateSuccessPresenter;
import com.garnetia.imsdk.presentation.group.GroupCreateSuccessView;
import com.garnetia.imsdk.presentation.multisend.MultiChatPresenter;
import com.garnetia.imsdk.presentation.multisend.MultiChatView;
import com.garnetia.imsdk.presentation.multisend.MultiSendListPresenter;
import com.garnetia.imsdk.presentation.multisend.MultiSendListView;
import com.garnetia.imsdk.presentation.organization.OrganizationPresenter;
import com.garnetia.imsdk.presentation.organization.OrganizationView;
import com.garnetia.imsdk.presentation.organization.SearchStaffPresenter;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.presentation.organization.SearchStaffView;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.photoview.PhotoViewInfo;
import com.garnetia.imsdk.util.manager.HistoryMessageManager;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMImageElem;
import com.tencent.TIMStore;
import com.tencent.TIMUserProfile;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The IM module's jobs on the Heren IM service: user search, multi-send, staff search, group history search. */
@RunWith(AppTestRunner.class)
public class ImServicesTest {
    /**
     * Shared by every test in the class; BeforeClass starts it before any test runs, and
     * AfterClass stops it after the last one.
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

    /** A view that records the names of the calls it gets. */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, List<String> calls) {
        // Each call appends the method name to the list, plus a space and the first argument when
        // that argument is a String, and returns null. For example, showMultiView("群发成功") is
        // logged as "showMultiView 群发成功", while a call with no String first argument logs only its
        // name.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args != null && args.length > 0 && args[0] instanceof String ? " " + args[0] : ""));
            return null;
        });
    }

    @Test
    public void addFriendFindsTheDoctorsBySearchWord() throws Exception {
        ImTests.login("100001");
        // The list is synchronized so that presenter callbacks arriving off the test thread and
        // the polling inside waitFor can both use it.
        List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        AddFriendPresenter presenter = new AddFriendPresenter(recorder(AddFriendView.class, calls));
        presenter.searchFriend("王医生", 1, 20);
        // Waiting for the page-1 success callback guarantees getResults is filled before it is
        // read. The boolean from waitFor is asserted, so a callback that never comes fails the
        // test instead of hanging it.
        assertTrue(ImTests.waitFor(() -> calls.contains("resultGetResultCodeSuccPageIndex1")));
        assertEquals(2, presenter.getResults().size());
        assertEquals("200001", presenter.getResults().get(0).getHerenId());
        assertEquals("HR测试医院", presenter.getResults().get(0).getHospitalName());
        assertEquals("docheren001", presenter.getResults().get(1).getHerenId());
        assertEquals("2", presenter.getResults().get(1).getUserType());
        ImTests.logout();
    }

    @Test
    public void aMultiSendIsKeptListedAndReachesItsReceiver() throws Exception {
        ImTests.login("200002");
        List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        // The receiver is given by its plain id, and createMultiSendMsg takes the sender as plain
        // 200002. The list query and the receiver's conversation both name the sender as
        // hr_200002.
        MultiSend to = new MultiSend();
        to.setHerenId("100001");
        to.setDisplayName("张三");
        new MultiChatPresenter(recorder(MultiChatView.class, calls))
                .createMultiSendMsg("200002", "赵医生", Collections.singletonList(to), "明天停诊");
        assertTrue(ImTests.waitFor(() -> calls.contains("showMultiView 群发成功")));
        MultiSendListPresenter list = new MultiSendListPresenter(recorder(MultiSendListView.class, calls));
        // Page 1 with size 10 for this sender is expected to hold only this send, so the list must
        // have exactly one entry with the body and receiver name sent above.
        list.getMultiSendListFromServer("hr_200002", 1, 10);
        assertTrue(ImTests.waitFor(() -> list.getDtoList().size() == 1));
        assertEquals("明天停诊", list.getDtoList().get(0).getMsgBody());
        assertEquals("张三", list.getDtoList().get(0).getToNames());
        ImTests.logout();
        // the receiver finds it in the IM
        ImTests.login("100001");
        // getLastMsgs(1) reads only the newest message of the receiver's C2C conversation with
        // hr_200002, and its first element must be the sent text.
        List<com.tencent.TIMMessage> got = com.tencent.TIMManager.getInstance()
                .getConversation(TIMConversationType.C2C, "hr_200002").getLastMsgs(1);
        assertEquals("明天停诊", ((TIMTextElem) got.get(0).getElement(0)).getText());
        ImTests.logout();
    }

    @Test
    public void staffSearchFindsTheDepartmentsDoctor() throws Exception {
        ImTests.login("100001");
        List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        SearchStaffPresenter presenter = new SearchStaffPresenter(recorder(SearchStaffView.class, calls),
                RuntimeEnvironment.getApplication());
        // Searching organization 1000001 for the character 赵 must return exactly one staff member:
        // 200002, whose display name holds that character.
        presenter.getSearchData("1000001", "赵");
        assertTrue(ImTests.waitFor(() -> calls.contains("showSearchData")));
        List<OrgUser> found = presenter.getOrgUserList();
        assertEquals(1, found.size());
        assertEquals("200002", found.get(0).getHerenId());
        assertEquals("赵医生", found.get(0).getDisplayName());
        ImTests.logout();
    }

    @Test
    public void aDoctorOfTheDirectoryWithNoImAccountIsRegisteredAndChattedWith() throws Exception {
        ImTests.login("100001");
        // A real activity is built so the chat screen that OrganizationPresenter starts is
        // recorded on it and can be read back through shadowOf(screen).
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        SearchStaffPresenter search = new SearchStaffPresenter(recorder(SearchStaffView.class, calls), screen);
        search.getSearchData("1000001", "孙");
        assertTrue(ImTests.waitFor(() -> calls.contains("showSearchData")));
        // The staff member found has no IM account yet, so CheckTecentUserRegister must create
        // hr_200003 before it opens the chat.
        assertFalse(TIMStore.get().tlsHasAccount("hr_200003"));
        new OrganizationPresenter(recorder(OrganizationView.class, calls), screen)
                .CheckTecentUserRegister(search.getOrgUserList().get(0));
        // The chat starts only after asynchronous registration. peekNextStartedActivity is polled
        // without consuming the intent, and getNextStartedActivity then takes it.
        assertTrue(ImTests.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("hr_200003", chat.getStringExtra("identify"));
        assertTrue(TIMStore.get().tlsHasAccount("hr_200003"));
        // The profile is read back from the SDK to check what registration stored: the directory's
        // nickname, and a self signature that must equal the JSON string exactly. onError leaves
        // the reference null, so the wait fails.
        final AtomicReference<TIMUserProfile> profile = new AtomicReference<>();
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList("hr_200003"),
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        profile.set(profiles.get(0));
                    }
                });
        assertTrue(ImTests.waitFor(() -> profile.get() != null));
        assertEquals("孙医生", profile.get().getNickName());
        assertEquals("{\"A\":\"2\"}", profile.get().getSelfSignature());
        ImTests.logout();
    }

    @Test
    public void theGroupHistoryIsSearchedOnTheServer() throws Exception {
        // Making 200001 and 200002 friends first lets 200001 create a group with hr_200002 as an
        // initial member.
        ImTests.befriend("200001", "200002");
        ImTests.login("200001");
        final AtomicReference<String> created = new AtomicReference<>();
        new GroupCreateSuccessPresenter(new GroupCreateSuccessView() {
            @Override
            public void createGroupSuccess() {
                created.set("ok");
            }

            @Override
            public void createGroupError(int code) {
                created.set("error " + code);
            }
        }).createGroup("会诊群", "Public", new ArrayList<>(Collections.singletonList("hr_200002")), "空", "空", "需群主审核");
        // Only "ok" ends the wait successfully. An error stores "error " plus the code, which
        // never equals "ok", so the assertion fails once waitFor gives up.
        assertTrue(ImTests.waitFor(() -> "ok".equals(created.get())));
        // The manager's group list is refreshed and polled until the Public list is non-empty. The
        // first Public group is then taken as the one just made.
        GroupMethodManager.getInstance().getGroupListData();
        assertTrue(ImTests.waitFor(() -> !GroupMethodManager.getInstance().getGroupListForType("Public").isEmpty()));
        String groupId = GroupMethodManager.getInstance().getGroupListForType("Public").get(0).getGroupId();
        // Of the three texts, the first and third contain the search word 会诊 and the second does
        // not. The server-side search must therefore return two messages, in the order they were
        // sent.
        for (String text : new String[]{"下午三点会诊", "请带上片子", "会诊改到四点"}) {
            ImTests.send(TIMConversationType.Group, groupId, text);
        }
        List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        ChatHistoryPresenter history = new ChatHistoryPresenter(RuntimeEnvironment.getApplication(),
                recorder(ChatHistoryView.class, calls));
        history.showHistoryMessage(groupId, "会诊", true, true);
        // The recorded calls serve as the failure message, so a missing refreshUi shows what the
        // view did receive.
        assertTrue(calls.toString(), ImTests.waitFor(() -> calls.contains("refreshUi")));
        assertEquals(2, history.getMessageList().size());
        assertEquals("下午三点会诊", ((TIMTextElem) history.getMessageList().get(0).getMessage().getElement(0)).getText());
        assertEquals("会诊改到四点", ((TIMTextElem) history.getMessageList().get(1).getMessage().getElement(0)).getText());
        ImTests.logout();
    }

    @Test
    public void aNewHistorySearchShowsOnlyItsOwnPictures() {
        // No login is needed, because the server answer is supplied as JSON through
        // setHistoryJsonObject instead of being fetched.
        HistoryMessageManager history = new HistoryMessageManager(RuntimeEnvironment.getApplication());
        for (String url : new String[]{"http://img.example/1.png", "http://img.example/2.png"}) {
            // Each round feeds one image message with a different URL and parses it with true as
            // the first argument. After two rounds, the singleton PhotoViewInfo list must hold one
            // picture, and its path must contain 2.png, the later URL. Pictures of an earlier
            // parse must not carry over.
            history.setHistoryJsonObject(JSON.parseObject("{\"code\":\"0\",\"total\":1,\"data\":[{\"From_Account\":\"hr_200002\","
                    + "\"MsgTimeStamp\":1700000000,\"MsgBody\":[{\"MsgType\":\"TIMImageElem\","
                    + "\"MsgContent\":{\"ImageInfoArray\":[{\"URL\":\"" + url + "\"}]}}]}]}"));
            // The listener is a recorder whose log goes to a list that nothing reads.
            history.parseHistoryMessage(true, recorder(HistoryMessageManager.HistoryParserListener.class, new ArrayList<String>()));
        }

        assertEquals(1, PhotoViewInfo.getInstance().getHistoryImgList().size());
        assertTrue(((TIMImageElem) PhotoViewInfo.getInstance().getHistoryImgList().get(0).getElement(0)).getPath().contains("2.png"));
    }

    @Test
    public void aHistoryMessageOfAMemberWhoseIdHoldsTheUsersIdIsNotShownAsOwn() throws Exception {
        ImTests.login("100001");
        HistoryMessageManager history = new HistoryMessageManager(RuntimeEnvironment.getApplication());
        // The sender hr_1000011 begins with hr_100001, the logged-in user's identifier. isSelf
        // must still be false, so ownership has to be decided on the whole identifier.
        history.setHistoryJsonObject(JSON.parseObject("{\"code\":\"0\",\"total\":1,\"data\":[{\"From_Account\":\"hr_1000011\","
                + "\"MsgTimeStamp\":1700000000,\"MsgBody\":[{\"MsgType\":\"TIMTextElem\",\"MsgContent\":{\"Text\":\"收到\"}}]}]}"));
        history.parseHistoryMessage(true, recorder(HistoryMessageManager.HistoryParserListener.class, new ArrayList<String>()));
        assertFalse(history.getMessageArrayList().get(0).isSelf());
        ImTests.logout();
    }
}
