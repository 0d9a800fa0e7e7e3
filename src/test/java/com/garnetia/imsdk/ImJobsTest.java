/*
 * Runs the IM jobs through the module's presenters, service and utility classes against the stub
 * server and the in-process IM, without any screens. Each test switches users with ImTests login
 * and logout: one side sends or requests, logs out, and the other side logs in to read what
 * arrived. Asynchronous IM callbacks are captured in AtomicReferences, and waitFor polls until
 * they have fired. The messaging test first makes the two users friends through a request and an
 * acceptance, then sends and counts the unread message; the forwarding test sends a copied message
 * through the forward handler.
 */
package com.garnetia.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarodor.cloud2.AppTestRunner;
import com.garnetia.imsdk.presentation.conversation.ChatPresenter;
import com.garnetia.imsdk.presentation.conversation.ChatView;
import com.garnetia.imsdk.presentation.conversation.CheckMessagePresenter;
import com.garnetia.imsdk.presentation.conversation.CheckMessageView;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendStatus;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The IM jobs through the module's own classes, on the stubs server and the in-process IM. */
@RunWith(AppTestRunner.class)
public class ImJobsTest {
    /**
     * Shared by all tests in the class, and live from the first test until after the last.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Every test class starts its server on the same DEFAULT_PORT, so only one class can hold
        // it at a time.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Stopping frees the port for the next class's server.
        server.stop();
    }

    @Test
    public void aPatientLogsInWithHerenIdAndTheProfileComesFromTheServer() throws Exception {
        // The login takes the bare id; the IM identity and user id both come out with an "hr_"
        // prefix, as the assertions below show.
        ImTests.login("100002");
        // UserInfo is a singleton filled in by the login, with the profile fields taken from the
        // server.
        UserInfo me = UserInfo.getInstance();
        assertEquals("hr_100002", me.getId());
        assertEquals("李四", me.getDisplayName());
        // User type "1" is the one the signature assertions below map to the patient avatar and
        // badge drawables.
        assertEquals("1", me.getUserType());
        assertEquals("hr_100002", TIMManager.getInstance().getLoginUser());
        // the user type rides in the IM profile's signature, set through the REST profile call
        final AtomicReference<TIMUserProfile> profile = new AtomicReference<>();
        // getSelfProfile reports asynchronously; onError does nothing, so a failure shows up as
        // the wait below timing out.
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMUserProfile p) {
                profile.set(p);
            }
        });
        assertTrue(ImTests.waitFor(() -> profile.get() != null));
        // The signature holds the user type as JSON under the key "A". The DistinguishUtil helpers
        // parse it to choose the type, the default avatar and the avatar's bottom badge.
        assertEquals("{\"A\":\"1\"}", profile.get().getSelfSignature());
        assertEquals("李四", profile.get().getNickName());
        assertEquals("1", DistinguishUtil.getUserTypeFromSignature(profile.get().getSelfSignature()));
        assertEquals(R.drawable.avatar_patient_normal, DistinguishUtil.getDefaultAvatarFromSignature(profile.get().getSelfSignature()));
        assertEquals(R.drawable.ic_patient_bottom, DistinguishUtil.getAvatarBottomFromSignature(profile.get().getSelfSignature()));
        // Logging out leaves no user signed in when the next test starts.
        ImTests.logout();
    }

    @Test
    public void aMessageSentByOneUserReachesTheOther() throws Exception {
        // The target account logs in and out once, so it has been signed into before it is
        // requested as a friend.
        ImTests.login("200001");
        ImTests.logout();
        ImTests.login("100001");
        final AtomicReference<TIMFriendStatus> applied = new AtomicReference<>();
        // The callback takes a list of results, and only the first entry is read, for the single
        // id requested.
        TIMSDKServiceImpl.addFriend("hr_200001", "王医生", "", "我是张三", new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMFriendResult> results) {
                applied.set(results.get(0).getStatus());
            }
        });
        assertTrue(ImTests.waitFor(() -> applied.get() != null));
        // PENDING means the request waits for the other side, which is why the target logs in next
        // to accept it.
        assertEquals(TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING, applied.get());
        ImTests.logout();

        ImTests.login("200001");
        final AtomicReference<String> answer = new AtomicReference<>();
        // The view records the outcome. Both error callbacks set the same "error" value, so the
        // single equality check below catches either failure.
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
        }).acceptFriendRequest("hr_100001");
        // Acceptance is asynchronous, so the test waits for one of the four callbacks to fire.
        assertTrue(ImTests.waitFor(() -> answer.get() != null));
        assertEquals("accepted", answer.get());
        ImTests.logout();

        ImTests.login("100001");
        // The presenter is built against a view from ImTests.quietView and the application
        // context, so the send runs without a chat screen.
        ChatPresenter chat = new ChatPresenter(RuntimeEnvironment.getApplication(),
                ImTests.quietView(ChatView.class), "hr_200001", TIMConversationType.C2C);
        // The text is sent to the peer that the acceptance above made a friend.
        chat.sendText("医生您好", "hr_200001");
        // The send finishes asynchronously; the wait lasts until the newest message in the
        // conversation reports SendSucc.
        assertTrue(ImTests.waitFor(() -> {
            List<TIMMessage> sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "hr_200001").getLastMsgs(1);
            return !sent.isEmpty() && sent.get(0).status() == TIMMessageStatus.SendSucc;
        }));
        ImTests.logout();

        ImTests.login("200001");
        // On the recipient's side the conversation is keyed by the sender's id, and the newest
        // message must be the one just sent.
        List<TIMMessage> last = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "hr_100001").getLastMsgs(1);
        assertEquals(1, last.size());
        assertEquals("医生您好", ((TIMTextElem) last.get(0).getElement(0)).getText());
        assertEquals("hr_100001", last.get(0).getSender());
        final AtomicReference<Long> unread = new AtomicReference<>();
        MBIMListener<Long> counter = new MBIMListener<Long>() {
            @Override
            public void OnSuccess(Long count) {
                unread.set(count);
            }

            @Override
            public void OnFailed(int code, String desc) {
            }
        };
        // The conversation itself counts exactly the one received message as unread.
        assertEquals(1, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "hr_100001").getUnreadMessageNum());
        // getUnreadMsgCount is handed the counter, and the counter is removed right after, so the
        // SDK singleton keeps no listener from a finished test.
        MBIMSdk.getInstance().getUnreadMsgCount(counter);
        MBIMSdk.getInstance().removeUnReadMsgListener(counter);
        // The value is read without waiting, so the count must arrive before getUnreadMsgCount
        // returns, or unboxing null fails. The total is at least one because other conversations
        // may also hold unread messages.
        assertTrue(unread.get() >= 1);
        ImTests.logout();
    }

    @Test
    public void aForwardedMessageReachesTheChosenContact() throws Exception {
        // The message is built locally and never sent by this user before it is forwarded.
        ImTests.login("100003");
        TIMMessage shown = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("复诊提醒");
        shown.addElement(text);
        TIMMessage copy = new TIMMessage(); // as ForwardPresenter hands it to the contact chooser
        copy.copyFrom(shown);
        // The copy is parked in the handler singleton and read back from it on the next call, as
        // the contact chooser would read it.
        com.garnetia.imsdk.util.ForwardMessage.ForwardMessageHandler.getInstance().setTimMessage(copy);
        final AtomicReference<TIMMessage> sent = new AtomicReference<>();
        com.garnetia.imsdk.util.ForwardMessage.ForwardMessageUtil.sendMessage(
                com.garnetia.imsdk.util.ForwardMessage.ForwardMessageHandler.getInstance().getTimMessage(),
                TIMConversationType.C2C, "hr_100002", new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(TIMMessage message) {
                        sent.set(message);
                    }
                });
        // Forwarding reports through onSuccess; the test waits for it before switching users.
        assertTrue(ImTests.waitFor(() -> sent.get() != null));
        ImTests.logout();

        ImTests.login("100002");
        // The recipient sees the forwarded text as the newest message in its conversation with the
        // forwarder.
        List<TIMMessage> last = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "hr_100003").getLastMsgs(1);
        assertEquals(1, last.size());
        assertEquals("复诊提醒", ((TIMTextElem) last.get(0).getElement(0)).getText());
        ImTests.logout();
    }
}
