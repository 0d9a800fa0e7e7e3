/*
 * Checks rules of the IM module without any screens: contact order by pinyin, paged loading of
 * chat history with clearing of the unread count, and which group role may dismiss a group or
 * remove a member. Views are dynamic Proxies that count or record callback names. Each check waits
 * on a callback, then reads the state of the presenter or manager. Users are logged in and out in
 * turn. The member's attempts come before the owner's kick and dismiss, because dismissing ends
 * the group.
 */
package com.garnetia.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarodor.cloud2.AppTestRunner;
import com.garnetia.imsdk.model.contact.PersonBean;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.presentation.conversation.ChatPresenter;
import com.garnetia.imsdk.presentation.conversation.ChatView;
import com.garnetia.imsdk.presentation.group.GroupCreateSuccessPresenter;
import com.garnetia.imsdk.presentation.group.GroupCreateSuccessView;
import com.garnetia.imsdk.presentation.group.GroupInfoPresenter;
import com.garnetia.imsdk.presentation.group.GroupInfoView;
import com.garnetia.imsdk.presentation.group.GroupMemberProfilePresenter;
import com.garnetia.imsdk.presentation.group.GroupMemberProfileView;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.util.pingyin.PingyinUtil;
import com.garnetia.imsdk.util.pingyin.PinyinComparator;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMTextElem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The IM module's rules: pinyin order, message order and paging with the unread count, who may kick or dismiss. */
@RunWith(AppTestRunner.class)
public class ImRulesTest {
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
     * Builds a contact the way the sorter expects: the full pinyin of the name, plus its first
     * letter upper-cased as the index. Anything outside A to Z becomes #, so a name whose pinyin
     * starts with a digit is indexed #.
     */
    private static PersonBean person(String name) {
        PersonBean bean = new PersonBean();
        bean.setName(name);
        String pinyin = PingyinUtil.getPingYin(name);
        bean.setPinYin(pinyin);
        // An empty pinyin also falls to #, which avoids substring on an empty string.
        String first = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
        bean.setFirstPinYin(first.matches("[A-Z]") ? first : "#");
        return bean;
    }

    @Test
    public void contactsSortByPinyinWithOthersLast() {
        assertEquals("zhangsan", PingyinUtil.getPingYin("张三"));
        assertEquals("zs", PingyinUtil.converterToFirstSpell("张三"));
        List<PersonBean> people = new ArrayList<>(Arrays.asList(person("王医生"), person("123"),
                person("安娜"), person("Bob"), person("张三"), person("艾伦")));
        // The expected order below puts letters A to Z by pinyin first and the # entries after Z,
        // so 123 comes last.
        Collections.sort(people, new PinyinComparator());
        List<String> names = new ArrayList<>();
        for (PersonBean p : people) {
            names.add(p.getName());
        }
        assertEquals(Arrays.asList("艾伦", "安娜", "Bob", "王医生", "张三", "123"), names);
    }

    /**
     * Assumes the first element of the message is text, which holds for every message this test
     * sends.
     */
    private static String text(Message message) {
        return ((TIMTextElem) message.getMessage().getElement(0)).getText();
    }

    @Test
    public void theChatShowsTheNewestPageFirstOldestOnTopAndReadingClearsTheUnreadCount() throws Exception {
        ImTests.befriend("100002", "200002");
        ImTests.login("200002");
        // 25 messages is more than one page of 20, so the first load leaves the oldest 5 behind.
        for (int i = 0; i < 25; i++) {
            ImTests.send(TIMConversationType.C2C, "hr_100002", "m" + i);
        }
        ImTests.logout();

        ImTests.login("100002");
        // None of the 25 messages has been opened yet, so all of them count as unread.
        assertEquals(25, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "hr_200002").getUnreadMessageNum());
        final AtomicInteger shown = new AtomicInteger();
        // The proxy counts showMessage calls, so each page load can be waited for by its number.
        ChatView view = (ChatView) Proxy.newProxyInstance(ChatView.class.getClassLoader(), new Class<?>[]{ChatView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("showMessage")) {
                        shown.incrementAndGet();
                    }
                    return null;
                });
        ChatPresenter chat = new ChatPresenter(RuntimeEnvironment.getApplication(), view, "hr_200002", TIMConversationType.C2C);
        chat.start();
        assertTrue(ImTests.waitFor(() -> shown.get() == 1));
        List<Message> messages = chat.getMessagesList();
        // The first page is the newest 20 of 25, m5 through m24, with the oldest on top.
        assertEquals(20, messages.size());
        assertEquals("m5", text(messages.get(0)));
        assertEquals("m24", text(messages.get(19)));

        // Asking for messages older than the oldest one shown loads the remaining 5 ahead of the
        // rest, giving 25 with m0 first.
        chat.getMessage(messages.get(0).getMessage(), false);
        assertTrue(ImTests.waitFor(() -> shown.get() == 2));
        assertEquals(25, chat.getMessagesList().size());
        assertEquals("m0", text(chat.getMessagesList().get(0)));
        assertEquals("m24", text(chat.getMessagesList().get(24)));

        // The count is checked straight afterwards with no wait, so readMessages must clear it
        // before it returns.
        chat.readMessages();
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "hr_200002").getUnreadMessageNum());
        chat.stop();
        ImTests.logout();
    }

    @Test
    public void onlyTheOwnerDismissesTheGroupAndAMemberMayNotKick() throws Exception {
        ImTests.befriend("100001", "100002");
        // 100001 becomes the owner by creating a private group with 100002 as the only invited
        // member.
        ImTests.login("100001");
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
        }).createGroup("复诊群", "Private", new ArrayList<>(Collections.singletonList("hr_100002")),
                "周一复诊", "空", "需群主审核");
        assertTrue(ImTests.waitFor(() -> created.get() != null));
        assertEquals("ok", created.get());
        // The group list fills in later; the wait until the Private list is non-empty makes sure
        // the group id read next exists.
        GroupMethodManager.getInstance().getGroupListData();
        assertTrue(ImTests.waitFor(() -> !GroupMethodManager.getInstance().getGroupListForType("Private").isEmpty()));
        final String groupId = GroupMethodManager.getInstance().getGroupListForType("Private").get(0).getGroupId();
        ImTests.logout();

        ImTests.login("100002");
        // Both view proxies write into this one list, so names from both presenters build up in
        // order and persist across the logins.
        final List<String> said = Collections.synchronizedList(new ArrayList<String>());
        GroupInfoView infoView = (GroupInfoView) Proxy.newProxyInstance(GroupInfoView.class.getClassLoader(),
                new Class<?>[]{GroupInfoView.class}, (proxy, method, args) -> {
                    said.add(method.getName());
                    return null;
                });
        GroupMemberProfileView memberView = (GroupMemberProfileView) Proxy.newProxyInstance(
                GroupMemberProfileView.class.getClassLoader(), new Class<?>[]{GroupMemberProfileView.class},
                (proxy, method, args) -> {
                    said.add(method.getName());
                    return null;
                });
        // As a plain member, 100002 may neither dismiss the group nor remove the owner, and both
        // calls must end in their error callbacks.
        new GroupInfoPresenter(infoView).dismissGroup(groupId);
        assertTrue(ImTests.waitFor(() -> said.contains("dismissGroupError")));
        new GroupMemberProfilePresenter(memberView).deleteMember(groupId, "hr_100001");
        assertTrue(ImTests.waitFor(() -> said.contains("deleteMemberError")));
        ImTests.logout();

        ImTests.login("100001");
        // The owner removes the member first and dismisses afterwards, since a dismissed group
        // would leave no member to remove.
        new GroupMemberProfilePresenter(memberView).deleteMember(groupId, "hr_100002");
        assertTrue(ImTests.waitFor(() -> said.contains("deleteMemberSuccess")));
        new GroupInfoPresenter(infoView).dismissGroup(groupId);
        assertTrue(ImTests.waitFor(() -> said.contains("dismissGroupSuccess")));
        ImTests.logout();
    }
}
