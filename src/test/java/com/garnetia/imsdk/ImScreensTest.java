/*
 * Checks the IM home screen, the conversation search and the chat screen as built from the
 * module's layouts under Robolectric, against the stub server. Tests set up friendships and
 * messages through ImTests, switching logins to act first as the sender and then as the receiver.
 * The home test reads the screen by collecting visible texts with texts, and the chat tests type,
 * record and then wait for the messages to reach the IM conversation. The search test compares
 * MessageEvent's observer count before and after the screen's life.
 */
package com.garnetia.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.AppTestRunner;
import com.garnetia.imsdk.service.event.MessageEvent;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.ui.view.activity.HomeActivity;
import com.garnetia.imsdk.ui.view.activity.SearchFriendActivity;
import com.garnetia.imsdk.ui.widget.chat.ChatInput;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The IM screens: the home with its tabs and the chat, on the module's layouts. */
@RunWith(AppTestRunner.class)
public class ImScreensTest {
    /**
     * One server for the class, started before the first test and stopped after the last.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Binds the DEFAULT_PORT that every test class uses.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Frees the port for the next test class.
        server.stop();
    }

    /**
     * Depth-first collection of every TextView whose own visibility is VISIBLE. Unlike isShown, it
     * does not check ancestors, so texts inside a hidden parent are still collected.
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

    @Test
    public void theImHomeListsTheConversationsWithTheirUnreadCount() throws Exception {
        // The other user befriends and messages 100001 first, so 100001's home has a conversation
        // with one unread message.
        ImTests.befriend("200002", "100001");
        ImTests.login("200002");
        ImTests.send(TIMConversationType.C2C, "hr_100001", "检查结果出来了");
        ImTests.logout();

        ImTests.login("100001");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ImTests.settle();
        List<String> shown = new ArrayList<>();
        texts(home.get().getWindow().getDecorView(), shown);
        // Each assertion prints the collected texts on failure. The expected texts are the
        // verification-messages entry, the peer's shown name, the message itself and its unread
        // count.
        assertTrue(shown.toString(), shown.contains("验证消息"));
        assertTrue(shown.toString(), shown.contains("赵医生"));
        assertTrue(shown.toString(), shown.contains("检查结果出来了"));
        // "1" is matched as a whole text, so any TextView showing exactly "1" satisfies it.
        assertTrue(shown.toString(), shown.contains("1"));
        home.pause().stop().destroy();
        ImTests.logout();
    }

    @Test
    public void theConversationSearchStopsListeningForMessagesOnceClosed() throws Exception {
        ImTests.login("100001");
        // MessageEvent keeps a count of its observers; taking it before the screen opens means the
        // check below only passes if the search screen removed its own observer.
        int listening = MessageEvent.getInstance().countObservers();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFriendActivity.class);
        intent.putExtra("conversationSearch", "conversationSearch");
        // The extra puts the screen into conversation search, and the activity runs its full life
        // through destroy before the count is compared.
        Robolectric.buildActivity(SearchFriendActivity.class, intent).setup().pause().stop().destroy();
        assertEquals(listening, MessageEvent.getInstance().countObservers());
        ImTests.logout();
    }

    @Test
    public void aTextTypedAndAVoiceRecordedInTheChatAreSent() throws Exception {
        ImTests.befriend("100002", "200001");
        ImTests.login("100002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("identify", "hr_200001");
        intent.putExtra("type", TIMConversationType.C2C);
        intent.putExtra("remark", "王医生");
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ImTests.settle();
        ChatInput input = (ChatInput) chat.get().findViewById(R.id.input_panel);
        // The text is put straight into the input panel; sendText then reads it from there.
        input.setText("请问明天出诊吗");
        chat.get().sendText();
        assertTrue(ImTests.waitFor(() -> {
            List<TIMMessage> sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "hr_200001").getLastMsgs(1);
            return !sent.isEmpty() && "请问明天出诊吗".equals(((TIMTextElem) sent.get(0).getElement(0)).getText());
        }));
        // After a send, the input is left empty.
        assertEquals("", input.getText().toString());
        List<String> shown = new ArrayList<>();
        texts(chat.get().getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("请问明天出诊吗"));

        // a voice message, held for a second on the device's recorder
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.get().startSendVoice();
        // Holding for over a second on the real clock gives a recording whose duration is at least
        // 1, as checked below.
        Thread.sleep(1100);
        chat.get().endSendVoice();
        assertTrue(ImTests.waitFor(() -> {
            List<TIMMessage> sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "hr_200001").getLastMsgs(1);
            return !sent.isEmpty() && sent.get(0).getElement(0) instanceof TIMSoundElem
                    && ((TIMSoundElem) sent.get(0).getElement(0)).getDuration() >= 1;
        }));
        chat.pause().stop().destroy();
        ImTests.logout();
    }

    @Test
    public void theChatsPullToRefreshLabelTakesNoRoomUntilPulled() throws Exception {
        ImTests.befriend("100003", "200001");
        ImTests.login("100003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("identify", "hr_200001");
        intent.putExtra("type", TIMConversationType.C2C);
        intent.putExtra("remark", "王医生");
        // visible() attaches the window so a real layout pass runs; without it every height would
        // be zero, and the check below would prove nothing.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible();
        ImTests.settle();
        ArrayList<View> label = new ArrayList<>();
        // The pull-to-refresh label is found by its text, and exactly one view must carry it.
        chat.get().getWindow().getDecorView().findViewsWithText(label, "下拉刷新", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, label.size());
        // A height of zero means the label takes no room until the list is pulled.
        assertEquals(0, label.get(0).getHeight());
        chat.pause().stop().destroy();
        ImTests.logout();
    }
}
