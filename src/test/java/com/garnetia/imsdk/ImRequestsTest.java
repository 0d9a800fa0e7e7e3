/*
 * Walks the friend-request inbox through CheckMessageListPresenter and CheckMessagePresenter
 * against the stub server. The list view is a dynamic Proxy that records each called method name
 * in a synchronized list. The test clears that list, triggers a load, waits for the expected
 * callback name, then reads the presenter's getMsgData. unreadRequests asks the pendency query
 * directly for its unread count, so the read marker is checked separately from the presenter. The
 * steps depend on their order: the request must exist before it is read, be read before it is
 * refused, and the list is reloaded after each change.
 */
package com.garnetia.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarodor.cloud2.AppTestRunner;
import com.garnetia.imsdk.model.friend.FriendFuture;
import com.garnetia.imsdk.presentation.conversation.CheckMessageListPresenter;
import com.garnetia.imsdk.presentation.conversation.CheckMessageListView;
import com.garnetia.imsdk.presentation.conversation.CheckMessagePresenter;
import com.garnetia.imsdk.presentation.conversation.CheckMessageView;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMGetFriendFutureListSucc;
import com.tencent.TIMValueCallBack;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The friend requests inbox: a request comes in unread, is read and refused; an own request is deleted. */
@RunWith(AppTestRunner.class)
public class ImRequestsTest {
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
     * Returns the unread count from the pendency query's meta; an error maps to -1, so the wait
     * still ends and the equality asserts fail.
     */
    private static long unreadRequests() throws InterruptedException {
        final AtomicReference<Long> unread = new AtomicReference<>();
        TIMSDKServiceImpl.getPendencyInType(20, new TIMValueCallBack<TIMGetFriendFutureListSucc>() {
            @Override
            public void onError(int code, String desc) {
                unread.set(-1L);
            }

            @Override
            public void onSuccess(TIMGetFriendFutureListSucc succ) {
                unread.set(succ.getMeta().getPendencyUnReadCnt());
            }
        });
        assertTrue(ImTests.waitFor(() -> unread.get() != null));
        return unread.get();
    }

    /**
     * Linear search by identifier over the presenter's current data; -1 means absent, which the
     * test uses to show that a request is gone.
     */
    private static int position(CheckMessageListPresenter inbox, String identifier) {
        for (int i = 0; i < inbox.getMsgData().size(); i++) {
            if (identifier.equals(inbox.getMsgData().get(i).getIdentifier())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fails with the identifier in its message when the entry is missing, instead of an index
     * error.
     */
    private static FriendFuture find(CheckMessageListPresenter inbox, String identifier) {
        int position = position(inbox, identifier);
        assertTrue(identifier + " in the inbox", position >= 0);
        return inbox.getMsgData().get(position);
    }

    @Test
    public void aRequestComesInUnreadIsReadAndRefusedAndAnOwnRequestIsDeleted() throws Exception {
        // 100002 logs in once before 100003 addresses a request to it.
        ImTests.login("100002");
        ImTests.logout();
        ImTests.login("100003");
        ImTests.askFriend("hr_100002", "我是王五");
        ImTests.logout();

        ImTests.login("100002");
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        // Every view method returns null, so only methods returning void or an object may be
        // called on this view.
        CheckMessageListPresenter inbox = new CheckMessageListPresenter((CheckMessageListView) Proxy.newProxyInstance(
                CheckMessageListView.class.getClassLoader(), new Class<?>[]{CheckMessageListView.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        inbox.getFriendshipMessage(false, 1, 15);
        assertTrue(ImTests.waitFor(() -> calls.contains("onGetFriendshipMessage")));
        // Seen from the receiver, the request is an incoming pendency.
        assertEquals(TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE, find(inbox, "hr_100003").getType());
        assertEquals(1, unreadRequests());

        // The read marker is the current time in whole seconds plus one, so it lies after the
        // request already received.
        inbox.readFriendshipMessage(System.currentTimeMillis() / 1000 + 1);
        // No callback is awaited for reading, so settle lets the call finish before the count is
        // checked.
        ImTests.settle();
        assertEquals(0, unreadRequests());

        final AtomicReference<String> answer = new AtomicReference<>();
        new CheckMessagePresenter(new CheckMessageView() {
            @Override
            public void acceptHandleSucc() {
                answer.set("accepted");
            }

            @Override
            public void acceptHandleError() {
                answer.set("error");
            }

            @Override
            public void refuseHandleSucc() {
                answer.set("refused");
            }

            @Override
            public void refuseHandleError() {
                answer.set("error");
            }
        }).refuseFriendRequest("hr_100003");
        assertTrue(ImTests.waitFor(() -> answer.get() != null));
        assertEquals("refused", answer.get());
        // Refusing must not leave a friendship behind.
        assertFalse(FriendMethodManager.getInstance().isFriend("hr_100003"));

        // Clearing first stops the earlier callback name from satisfying the wait for the reload.
        calls.clear();
        inbox.getFriendshipMessage(false, 1, 15);
        assertTrue(ImTests.waitFor(() -> calls.contains("onGetFriendshipMessage")));
        assertEquals(-1, position(inbox, "hr_100003"));

        // an own request waits in the inbox until it is deleted
        ImTests.askFriend("hr_100003", "您好");
        calls.clear();
        inbox.getFriendshipMessage(false, 1, 15);
        assertTrue(ImTests.waitFor(() -> calls.contains("onGetFriendshipMessage")));
        // The user's own outgoing request appears in its own inbox as an outgoing pendency.
        assertEquals(TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE, find(inbox, "hr_100003").getType());
        calls.clear();
        // The removal takes a list position, so the position is read from the data just loaded.
        inbox.removeFriendCheckMessage(position(inbox, "hr_100003"));
        assertTrue(ImTests.waitFor(() -> calls.contains("onRemoveFriendCheckMessageSucc")));
        calls.clear();
        inbox.getFriendshipMessage(false, 1, 15);
        assertTrue(ImTests.waitFor(() -> calls.contains("onGetFriendshipMessage")));
        assertEquals(-1, position(inbox, "hr_100003"));
        ImTests.logout();
    }
}
