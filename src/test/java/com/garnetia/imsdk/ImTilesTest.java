/*
 * Drives the chat's medical tiles through ChatPresenter and ChatActivity, and checks that each one
 * calls the host listener set on the IMApplication singleton with the right function and data.
 * When that listener answers through the MBIMListener it is given, the chat sends the answer as a
 * custom message. The test reads that message back by logging in as the peer and parsing it with
 * MessageFactory. The listener is global state, so each test installs its own and resets it to
 * null before logging out. A stub server runs on the default port for the whole class.
 */
package com.garnetia.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.drarodor.cloud2.AppTestRunner;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.model.message.MessageFactory;
import com.garnetia.imsdk.model.message.ReferenceMessage;
import com.garnetia.imsdk.model.message.ShareCaseMessage;
import com.garnetia.imsdk.model.outrefer.CommonRequestDto;
import com.garnetia.imsdk.model.outrefer.ReferenceRequestDto;
import com.garnetia.imsdk.model.outrefer.ShareCaseRequestDto;
import com.garnetia.imsdk.presentation.conversation.ChatPresenter;
import com.garnetia.imsdk.presentation.conversation.ChatView;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.util.storage.SharedPreferencesUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** A medical tile of the chat reaches the host's listener, and its answer goes out as a custom message. */
@RunWith(AppTestRunner.class)
public class ImTilesTest {
    /**
     * Shared by the four tests; started before the first test and stopped after the last.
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

    @Test
    public void aSharedCaseGoesToTheDoctorAsACustomMessage() throws Exception {
        // Logging 200001 in and straight out gives that user an IM account before 100003 sends to
        // it.
        ImTests.login("200001");
        ImTests.logout();
        ImTests.login("100003");
        final AtomicReference<EnumDefineConfig.MBIMChatFunction> asked = new AtomicReference<>();
        // This listener answers inside onClick. The request is therefore answered before
        // sendShareCase returns, which is why asked is checked with no wait.
        IMApplication.getInstance().setListener(new MBIMChatListener() {
            @Override
            public void onClick(Context context, EnumDefineConfig.MBIMChatFunction function, Object data, MBIMListener listener) {
                asked.set(function);
                ShareCaseRequestDto dto = new ShareCaseRequestDto();
                dto.setPatientName("王五");
                dto.setHerenId("100003");
                dto.setPatientId("P100003");
                // This display option is carried in the message JSON as displayButton 1, as
                // asserted on the receiver's side.
                dto.setDisplayButton(EnumDefineConfig.MBIMSendShareCaseDisplayButton.MBIM_SHARE_CASE_DISPLAY_REPORT);
                listener.OnSuccess(dto);
            }
        });
        // a chat opened from the organization directory needs no friendship
        SharedPreferencesUtil.savePreference(RuntimeEnvironment.getApplication(), "organizationFlag", "hr_200001", "yes");
        ChatPresenter chat = new ChatPresenter(RuntimeEnvironment.getApplication(),
                ImTests.quietView(ChatView.class), "hr_200001", TIMConversationType.C2C);
        chat.sendShareCase("hr_200001");
        assertEquals(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_SHARE_CASE, asked.get());
        // The test waits until the sender's conversation holds a message, then settles so pending
        // work finishes before logout ends the session.
        assertTrue(ImTests.waitFor(() -> !TIMManager.getInstance()
                .getConversation(TIMConversationType.C2C, "hr_200001").getLastMsgs(1).isEmpty()));
        ImTests.settle();
        // Resetting the global listener keeps this one from answering tiles in later tests.
        IMApplication.getInstance().setListener(null);
        ImTests.logout();

        ImTests.login("200001");
        // As the receiver, exactly one newest message is read from hr_100003, and MessageFactory
        // must parse it as a ShareCaseMessage.
        List<TIMMessage> last = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "hr_100003").getLastMsgs(1);
        assertEquals(1, last.size());
        assertTrue(MessageFactory.getMessage(last.get(0)) instanceof ShareCaseMessage);
        // The custom element's bytes are decoded as UTF-8 JSON. The test pins msgType 2, the
        // patient name, and displayButton 1 for the display option chosen by the listener.
        JSONObject data = new JSONObject(new String(((TIMCustomElem) last.get(0).getElement(0)).getData(), "UTF-8"));
        assertEquals(2, data.getInt("msgType"));
        assertEquals("王五", data.getString("patientName"));
        assertEquals(1, data.getInt("displayButton"));
        ImTests.logout();
    }

    @Test
    public void theRegisterTileLooksUpThePatientOfTheChat() throws Exception {
        ImTests.login("200001");
        final AtomicReference<Object> asked = new AtomicReference<>();
        IMApplication.getInstance().setListener(new MBIMChatListener() {
            @Override
            public void onClick(Context context, EnumDefineConfig.MBIMChatFunction function, Object data, MBIMListener listener) {
                // This listener never calls back, so only the request data handed to the host is
                // checked.
                asked.set(data);
            }
        });
        ChatPresenter chat = new ChatPresenter(RuntimeEnvironment.getApplication(),
                ImTests.quietView(ChatView.class), "hr_100003", TIMConversationType.C2C);
        chat.sendRegister("hr_100003");
        assertTrue(ImTests.waitFor(() -> asked.get() != null));
        // The peer identifier hr_100003 reaches the host as the plain id 100003, with the hr_
        // prefix removed.
        assertEquals("100003", ((CommonRequestDto) asked.get()).getHerenId());
        IMApplication.getInstance().setListener(null);
        ImTests.logout();
    }

    @Test
    public void thePatientReportTileAsksTheHostForThePatientReport() throws Exception {
        ImTests.login("200001");
        final AtomicReference<EnumDefineConfig.MBIMChatFunction> asked = new AtomicReference<>();
        IMApplication.getInstance().setListener(new MBIMChatListener() {
            @Override
            public void onClick(Context context, EnumDefineConfig.MBIMChatFunction function, Object data, MBIMListener listener) {
                asked.set(function);
            }
        });
        // ChatActivity reads the peer from the identify extra and the conversation type from type.
        // setup brings it to the resumed state before sendPatientReport is called.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("identify", "hr_100003");
        intent.putExtra("type", TIMConversationType.C2C);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        chat.get().sendPatientReport();
        assertTrue(ImTests.waitFor(() -> asked.get() != null));
        assertEquals(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_REPORT, asked.get());
        // The activity's lifecycle is ended before the global listener is reset.
        chat.pause().stop().destroy();
        IMApplication.getInstance().setListener(null);
        ImTests.logout();
    }

    @Test
    public void aBothWayReferralGoesToAFriend() throws Exception {
        // The two users are made friends first, because this chat has no organization flag like
        // the one saved in the share-case test.
        ImTests.befriend("100002", "200002");
        ImTests.login("200002");
        IMApplication.getInstance().setListener(new MBIMChatListener() {
            @Override
            public void onClick(Context context, EnumDefineConfig.MBIMChatFunction function, Object data, MBIMListener listener) {
                ReferenceRequestDto dto = new ReferenceRequestDto();
                dto.setName("李四");
                dto.setHerenId("100002");
                // The answer holds a name and a plain id, and the chat sends it as a
                // ReferenceMessage.
                listener.OnSuccess(dto);
            }
        });
        ChatPresenter chat = new ChatPresenter(RuntimeEnvironment.getApplication(),
                ImTests.quietView(ChatView.class), "hr_100002", TIMConversationType.C2C);
        chat.sendBothWayReferral("hr_100002");
        // Each poll reads the newest message again and passes only when MessageFactory parses it
        // as a ReferenceMessage, so an older message in the conversation cannot satisfy it.
        assertTrue(ImTests.waitFor(() -> {
            List<TIMMessage> sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "hr_100002").getLastMsgs(1);
            return !sent.isEmpty() && MessageFactory.getMessage(sent.get(0)) instanceof ReferenceMessage;
        }));
        IMApplication.getInstance().setListener(null);
        ImTests.logout();
    }
}
