/*
 * Tests the chat's media paths (picture, video and voice) through ChatActivity under Robolectric,
 * with the stub server and ImTests handling logins. Most tests open a chat through chat(), start a
 * pick or record action, and then answer it by hand with receiveResult, because Robolectric only
 * records the intents that would start other apps. lastSent reads the newest message to hr_100002,
 * so waitFor can poll until a send lands; the receiving side is checked by logging in as the
 * friend. tap and find drive the screen by its shown text, as a finger would. The last two tests
 * work on MediaUtil and GlideUtil directly, with no chat.
 */
package com.garnetia.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drarodor.cloud2.AppTestRunner;
import com.garnetia.imsdk.cache.VideoMessageHolder;
import com.garnetia.imsdk.model.message.VideoMessage;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.ui.view.activity.ImagePreviewActivity;
import com.garnetia.imsdk.ui.view.activity.VideoActivity;
import com.garnetia.imsdk.util.image.GlideUtil;
import com.garnetia.imsdk.util.media.MediaUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMVideoElem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

/** The chat's media: a picture from the gallery through the preview, a video from the camera, a voice played. */
@RunWith(AppTestRunner.class)
public class ImMediaTest {
    /**
     * Held for the whole class, from the first test until after the last.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // All test classes use DEFAULT_PORT, so the server must be stopped before another class
        // starts its own.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Frees the port for the next class.
        server.stop();
    }

    /** 100003 logged in, chatting with the friend 100002. */
    private static ActivityController<ChatActivity> chat() throws Exception {
        // The friendship is made before the login, so the chat opens on an existing friend.
        ImTests.befriend("100003", "100002");
        ImTests.login("100003");
        // All four permissions are granted up front, so the chat's permission checks for the
        // gallery, camera and recorder find them already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("identify", "hr_100002");
        // The conversation type is an enum, so it travels as a Serializable extra.
        intent.putExtra("type", TIMConversationType.C2C);
        intent.putExtra("remark", "李四");
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        // Lets the work queued during setup run before the chat is handed to a test.
        ImTests.settle();
        return chat;
    }

    private static TIMElem lastSent() {
        List<TIMMessage> last = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "hr_100002").getLastMsgs(1);
        // Returns null when the conversation is empty; otherwise returns the first element of the
        // newest message, which is enough to tell its kind.
        return last.isEmpty() ? null : last.get(0).getElement(0);
    }

    /** Clicks the shown text as a finger would: its clickable parent, or the list row holding it. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        // Walks up from the matching text: the first ancestor with a click listener gets
        // performClick, or, if the next parent is an AdapterView, the row gets an item click. The
        // walk stops once a parent is not a View, so the decor view itself is never clicked.
        for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                // The row's real position and id are passed, so the list's item listener acts on
                // the row that holds the text.
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Reached when neither the text nor any ancestor handles a click.
        throw new AssertionError("nothing to tap: " + text);
    }

    private static View find(View v, String text) {
        // Depth-first search that returns the first shown TextView whose text contains the target.
        // Matching is by substring, so a short target such as "+" also matches any longer text
        // that contains it.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aPictureFromTheGalleryIsPreviewedAndSentToTheFriend() throws Exception {
        ActivityController<ChatActivity> chat = chat();
        // A small 40x30 PNG in the cache directory plays the picture the gallery returns.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // sendImage launches a gallery pick for a result, not a send, so the picture has to come
        // back through receiveResult.
        chat.get().sendImage();
        ShadowActivity shadow = shadowOf(chat.get());
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Answering the pick with the file's Uri makes the chat open ImagePreviewActivity for
        // another result.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent preview = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ActivityController<ImagePreviewActivity> previewed = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup();
        // The preview's right-hand button confirms. Its result code and intent are then passed
        // back to the chat, which is what triggers the send.
        previewed.get().findViewById(R.id.tv_preview_right).performClick();
        shadow.receiveResult(preview, shadowOf(previewed.get()).getResultCode(), shadowOf(previewed.get()).getResultIntent());
        // The wait covers both the element type and a non-empty image list, so a message whose
        // images are not filled in yet does not pass.
        assertTrue(ImTests.waitFor(() -> lastSent() instanceof TIMImageElem && !((TIMImageElem) lastSent()).getImageList().isEmpty()));
        // The chat is destroyed before logout, so it does not outlive its user.
        chat.pause().stop().destroy();
        ImTests.logout();

        ImTests.login("100002");
        List<TIMMessage> got = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "hr_100003").getLastMsgs(1);
        // The friend receives the message as an image.
        assertTrue(got.get(0).getElement(0) instanceof TIMImageElem);
        ImTests.logout();
    }

    @Test
    public void aVideoFromTheCameraIsSentFromThePanelAndPlaysForTheFriend() throws Exception {
        ActivityController<ChatActivity> chat = chat();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // The clip is just 2048 zero bytes written to disk; the test checks the send, not the
            // video's contents.
            out.write(new byte[2048]);
        }
        View root = chat.get().getWindow().getDecorView();
        // "+" opens the panel, and settle lets it lay out before the video entry inside it is
        // tapped.
        tap(root, "+");
        ImTests.settle();
        tap(root, "小视频");
        ShadowActivity shadow = shadowOf(chat.get());
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // Answering the capture intent with the clip's Uri makes the chat send it as a video
        // message.
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertTrue(ImTests.waitFor(() -> lastSent() instanceof TIMVideoElem));
        chat.pause().stop().destroy();
        ImTests.logout();

        // the friend opens it: played to the end (the replay button shows)
        ImTests.login("100002");
        // The friend takes the newest message in its conversation with the sender, which is the
        // video just sent.
        TIMMessage got = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "hr_100003").getLastMsgs(1).get(0);
        // VideoActivity takes its message from the VideoMessageHolder singleton, so the holder is
        // filled before the activity is built.
        VideoMessageHolder.getInstance().setVideoMessage(new VideoMessage(got));
        ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class).setup();
        com.drarodor.cloud2.AppRun.surfaces(player.get().getWindow().getDecorView()); // the screen's surface comes up
        assertTrue(ImTests.waitFor(() -> {
            // Each poll moves the main looper's clock 200 ms, so playback callbacks posted to it
            // run until the replay button shows.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return player.get().findViewById(R.id.iv_replay).getVisibility() == View.VISIBLE;
        }));
        player.pause().stop().destroy();
        ImTests.logout();
    }

    @Test
    public void aVideoFromTheCameraIsSentWhenTheChatWasRecreatedMeanwhile() throws Exception {
        ActivityController<ChatActivity> chat = chat();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera2.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        TIMConversation peer = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "hr_100002");
        // The id of the newest message before the send, or "" when the conversation is empty, so
        // the wait below cannot pass on a video sent by an earlier test.
        String before = peer.getLastMsgs(1).isEmpty() ? "" : peer.getLastMsgs(1).get(0).getMsgId();
        View root = chat.get().getWindow().getDecorView();
        tap(root, "+");
        ImTests.settle();
        tap(root, "小视频");
        Intent camera = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        // After recreate, chat.get() is a new activity, so the result below goes to an instance
        // that never started the capture.
        chat.recreate(); // the phone is turned while the camera app records
        ImTests.settle();
        // shadowOf is taken on the recreated activity, which receives the result for the original
        // camera intent.
        shadowOf(chat.get()).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // Both conditions must hold: the newest message is a video, and its id differs from the
        // one recorded before the send.
        assertTrue(ImTests.waitFor(() -> lastSent() instanceof TIMVideoElem && !before.equals(peer.getLastMsgs(1).get(0).getMsgId())));
        chat.pause().stop().destroy();
        ImTests.logout();
    }

    @Test
    public void aVoiceMessageRecordedIsPlayedWhenTapped() throws Exception {
        ActivityController<ChatActivity> chat = chat();
        chat.get().startSendVoice();
        // Sleeping just over a second on the real clock makes the recording long enough to be sent
        // as a voice message.
        Thread.sleep(1100);
        chat.get().endSendVoice();
        // The voice row shows up asynchronously, so the test waits for the text to appear before
        // tapping it.
        assertTrue(ImTests.waitFor(() -> find(chat.get().getWindow().getDecorView(), "’’") != null));
        tap(chat.get().getWindow().getDecorView(), "’’");
        // Tapping starts MediaUtil's shared player; the wait lasts until it reports that it is
        // playing.
        assertTrue(ImTests.waitFor(() -> MediaUtil.getInstance().getPlayer().isPlaying()));
        chat.pause().stop().destroy();
        ImTests.logout();
    }

    @Test
    public void aVoicePlayedAfterAVideosDurationWasReadTellsItsListenerItEnded() throws Exception {
        // A 64-byte file stands in for a received voice recording on disk.
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[64]);
        }
        AtomicBoolean ended = new AtomicBoolean();
        // The listener is set before either call, so an end reported at any point reaches it.
        MediaUtil.getInstance().setEventListener(() -> ended.set(true));
        // getDuration runs first on the same MediaUtil singleton, and play must still report the
        // end to the listener set above.
        MediaUtil.getInstance().getDuration(voice.getPath()); // a video sent meanwhile
        MediaUtil.getInstance().play("voice", new FileInputStream(voice), null);
        assertTrue(ImTests.waitFor(() -> {
            // The main looper is advanced in 200 ms steps, so completion callbacks posted to it
            // get to run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return ended.get();
        }));
    }

    @Test
    public void thePicturesDiskCacheIsClearedFromABackgroundThread() throws Exception {
        // Only start is called; no user logs in for this test.
        ImTests.start();
        // image_manager_disk_cache is Glide's default disk cache folder under the cache directory,
        // so the cleared cache should remove this file.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache/old.0");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        // Glide requires clearDiskCache off the main thread. The call runs on its own thread, and
        // join waits for it to return before the check.
        Thread clearing = new Thread(GlideUtil::clearDiskCache);
        clearing.start();
        clearing.join();
        // Lets work posted back to the main thread run before the file is checked.
        ImTests.settle();
        assertFalse(cached.exists());
    }
}
