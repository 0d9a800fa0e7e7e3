/*
 * Tests the QR-code and phone-book flows with Robolectric activities under the app's test runner,
 * with native graphics so bitmaps hold real pixels, against one stub server per class. The first
 * test renders one user's QR code, logs out, logs in as a second user and feeds that bitmap to the
 * scanner through scan, which paints it into a synthetic camera preview frame. The second test
 * feeds a code holding a plain web address and expects the scanner to return it as its result
 * instead of opening a profile. The phone-book test fills the static rows behind a contacts
 * provider, opens the contacts screen from the add-friend screen, and checks that duplicates and
 * number-less rows are dropped and that the order is right.
 */
package com.garnetia.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarodor.cloud2.AppRun;
import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.ShadowHostCamera;
import com.drarodor.cloud2.common.ImHelper;
import com.garnetia.imsdk.model.contact.PersonBean;
import com.garnetia.imsdk.ui.view.activity.AddFriendActivity;
import com.garnetia.imsdk.ui.view.activity.FriendProfileActivity;
import com.garnetia.imsdk.ui.view.activity.PhoneContactsActivity;
import com.garnetia.imsdk.ui.view.activity.QrcodeGenerateActivity;
import com.garnetia.imsdk.util.image.QRCodeUtil;
import com.garnetia.imsdk.vendors.zxing.activity.CaptureActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

import stubserver.StubServer;

/** The IM jobs that need the host's devices: my QR code read by another user's camera, the phone book. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImDeviceJobsTest {
    /**
     * Shared by every test in the class; it is started before the first test and stopped after the
     * last.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class rather than once per test, so any state the server keeps
        // carries over from one test to the next.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Stopping here frees DEFAULT_PORT, which every other test class binds again for its own
        // server.
        server.stop();
    }


    @Test
    public void myQrCodeScannedByAnotherUserOpensMyProfileToAddMe() throws Exception {
        // The owner of the code logs in first, so QrcodeGenerateActivity renders that user's code.
        ImTests.appLogin("heren10002");
        ActivityController<QrcodeGenerateActivity> mine = Robolectric.buildActivity(QrcodeGenerateActivity.class).setup();
        // copy() returns a new ARGB_8888 bitmap that no longer belongs to the activity's drawable,
        // so getPixel can still read it in scan after the generator is destroyed.
        Bitmap code = ((BitmapDrawable) ((ImageView) mine.get().findViewById(R.id.img_addPatient_RichScan_qr)).getDrawable()).getBitmap()
                .copy(Bitmap.Config.ARGB_8888, false);
        // The generator is torn down and its user logged out, so the scan below runs as a
        // different user.
        mine.pause().stop().destroy();
        ImTests.logout();

        ImTests.appLogin("heren10001");
        // The second user scans the first user's code, which is the case where a profile with an
        // add option should open.
        ActivityController<CaptureActivity> scanner = scan(code);

        // The decode result arrives asynchronously, so the test waits until the scanner has
        // started some activity before it takes that intent.
        assertTrue(ImTests.waitFor(() -> shadowOf(scanner.get()).peekNextStartedActivity() != null));
        Intent profile = shadowOf(scanner.get()).getNextStartedActivity();
        assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("heren10002", profile.getStringExtra("identify"));
        assertEquals("1", profile.getStringExtra("state")); // the add button
        // Once it has handed off to the profile, the scanner finishes itself rather than staying
        // on the back stack.
        assertTrue(scanner.get().isFinishing());
    }

    @Test
    public void anOrdinaryWebAddressScannedIsHandedBackAsTheResult() throws Exception {
        ImTests.appLogin("heren10001");
        // createQRImage writes a 500x500 code for the address to the temporary file and returns
        // true on success.
        File file = File.createTempFile("code", ".jpg");
        assertTrue(QRCodeUtil.createQRImage("https://www.example.org/news/article42", 500, 500, null, file.getPath()));
        // Decoding the file gives a fresh bitmap, so this code goes through the same pixel path as
        // the rendered one.
        ActivityController<CaptureActivity> scanner = scan(BitmapFactory.decodeFile(file.getPath()));

        // No activity is expected this time, so the wait is on the scanner finishing instead of on
        // a started intent.
        assertTrue(ImTests.waitFor(() -> scanner.get().isFinishing()));
        assertNull(shadowOf(scanner.get()).getNextStartedActivity()); // no profile
        // The raw decoded text is returned unchanged in the "result" extra with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner.get()).getResultCode());
        assertEquals("https://www.example.org/news/article42", shadowOf(scanner.get()).getResultIntent().getStringExtra("result"));
    }

    /** The scanner, its camera shown one preview frame of the code (filling the frame's height, centred). */
    private static ActivityController<CaptureActivity> scan(Bitmap code) {
        // setup() runs create, start and resume, so the layout and its preview surface exist
        // before the callbacks are invoked.
        ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class).setup();
        // The preview is found by position, as the first child of the first child of the content
        // view; if the layout nests it differently, the cast fails.
        SurfaceView preview = (SurfaceView) ((ViewGroup) ((ViewGroup) scanner.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Robolectric's fake surface holder never creates a surface by itself, so surfaceCreated
        // is called by hand; the callbacks are copied into a list first, so a callback that adds
        // or removes callbacks does not disturb the loop.
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(preview.getHolder());
        }
        // This is read only after the surface callbacks have run, and its preview size sets the
        // frame's dimensions.
        Camera camera = ShadowHostCamera.opened;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 preview frame has width*height luma bytes followed by half as many chroma
        // bytes; for 640x480 that is 307200 + 153600 = 460800. The chroma bytes stay zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The code is drawn as a square whose side is the frame height, centred across the width;
        // for 640x480, left is (640-480)/2 = 80, so columns 80 to 559 carry the code.
        int left = (size.width - size.height) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int inside = x - left;
                // Columns outside the square are white. Inside it, the pixel is scaled from the
                // code's size: with a 500-pixel-wide code and a height of 480, inside = 240 reads
                // code column 240*500/480 = 250.
                int pixel = inside < 0 || inside >= size.height ? 0xFFFFFFFF
                        : code.getPixel(inside * code.getWidth() / size.height, y * code.getHeight() / size.height);
                // Only the low byte of the ARGB pixel, its blue channel, is thresholded. Values
                // above 128 become luma 235 and the rest become 16, the white and black ends of
                // video-range luma, so the decoder sees pure two-tone modules.
                frame[y * size.width + x] = (byte) ((pixel & 0xFF) > 128 ? 235 : 16);
            }
        }
        // The frame is handed to the camera's preview callback as if it had been captured, which
        // starts the scanner's decoding.
        shadowOf(camera).invokePreviewCallback(frame);
        // The scanner is returned still running; each caller checks what it does with the decoded
        // text.
        return scanner;
    }

    @Test
    public void thePhoneBookListsEachContactOnceInPinyinOrder() throws Exception {
        // rows is static and outlives each test, so it is emptied before this test's contacts go
        // in.
        AppRun.PhoneBook.rows.clear();
        AppRun.PhoneBook.rows.add(new Object[]{"张三", "138 0000 0001"});
        AppRun.PhoneBook.rows.add(new Object[]{"李四", "139-0000-0002"});
        AppRun.PhoneBook.rows.add(new Object[]{"李四", "13900000002"}); // the same number entered twice
        // A contact with no number; the count asserted below shows it is left out of the list.
        AppRun.PhoneBook.rows.add(new Object[]{"无号码", null});
        // Registering under the "com.android.contacts" authority, the one ContactsContract uses,
        // routes the app's contact queries to these rows.
        Robolectric.setupContentProvider(AppRun.PhoneBook.class, "com.android.contacts");
        ActivityController<AddFriendActivity> add = Robolectric.buildActivity(AddFriendActivity.class).setup();
        // The entry is clicked through its shown text, as a user would tap it.
        ImWalkTest.shownText(add.get().getWindow().getDecorView(), "手机通讯录").performClick();
        // Robolectric records the started intent but does not launch it, so the contacts screen is
        // built from that intent by hand.
        Intent opened = shadowOf(add.get()).getNextStartedActivity();
        assertEquals(PhoneContactsActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<PhoneContactsActivity> book = Robolectric.buildActivity(PhoneContactsActivity.class, opened).setup();
        ListView list = (ListView) book.get().findViewById(R.id.listview);
        // The list gets its adapter asynchronously, after the contacts have been read.
        assertTrue(ImTests.waitFor(() -> list.getAdapter() != null));
        // Four rows give two entries: the two numbers that differ only in spaces or dashes count
        // as one contact, and the row with a null number is dropped.
        assertEquals(2, list.getAdapter().getCount());
        PersonBean first = (PersonBean) list.getAdapter().getItem(0);
        assertNotNull(first);
        // Li sorts before Zhang in pinyin, and the kept number appears in its digits-only form.
        assertEquals("李四", first.getName());
        assertEquals("13900000002", first.getPhoneNumber());
        assertEquals("张三", ((PersonBean) list.getAdapter().getItem(1)).getName());
    }
}
