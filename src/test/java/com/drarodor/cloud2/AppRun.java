/*
 * Drives the whole app as a person on a device would, from a launch through a script of steps,
 * printing what each screen shows. run starts the stub server, sets up the device, and opens the
 * launcher activity unless the first step is a start; for every step it then calls step, settle
 * and report in that order. The stack of Entry objects stands in for the back stack: open pushes,
 * while follow pops finished activities and hands their results back. settle repeats follow while
 * it runs the paused main looper. Lookups by id, text or hint search the windows from the topmost
 * popup down to the top activity.
 */
package com.drarodor.cloud2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Environment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The start: `./run [steps-file]`. Starts the stubs server, launches the launcher activity through the real
 * manifest and Application, follows the activities the app starts, runs the main looper and background tasks
 * until they settle, and plays the steps file (one a line: tap, type, back, wait, start). After the launch and
 * each step it prints the top activity and the visible texts and saves the screen under target/screens/.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppRun {

    /**
     * Loaded with Class.forName only when the launch happens, so a class missing from the build
     * ends the run with an exception.
     */
    static final String LAUNCHER = "com.drarodor.cloud2.activity.medicalwisdom.MainActivity";
    /** Fake time a settle may move the clock on to reach delayed tasks. */
    static final long HORIZON_MS = 5000;

    /** One activity of the back stack, with the request code it was started for. */
    static class Entry {
        /**
         * Drives this activity's lifecycle; follow pauses, stops and destroys it through here once
         * the activity is finishing.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * The intent the activity was built with; follow passes it back with the result so the
         * activity below can match it to its request.
         */
        final Intent intent;
        /**
         * -1 for the launch and for start steps; for activities the app started, follow passes on
         * the request code the app gave. A result goes back only when this is 0 or more.
         */
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * Back stack with its top at peek(): open pushes, follow pops finished activities, and every
     * step and lookup works on the top entry.
     */
    final Deque<Entry> stack = new ArrayDeque<>();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Numbers the screenshots in order; %02d pads to two digits, so 3 gives 03.
     */
    int shots;

    @Test
    public void run() throws Exception {
        // Path from the steps system property. When it is empty, an empty reader makes next return
        // null at once, so only the launch runs.
        String file = System.getProperty("steps", "");
        // the steps file is read a line at a time as the run goes (a named pipe can feed it step by step)
        java.io.BufferedReader steps = file.isEmpty() ? new java.io.BufferedReader(new java.io.StringReader(""))
                : Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8);
        // The first step is read before anything launches, because a first step beginning with
        // "start " replaces the launcher launch.
        String step = next(steps);
        // The stub server is up on its default port before the device is set up and before any
        // activity starts.
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        device();
        try {
            if (step == null || !step.startsWith("start ")) {
                Class<?> launcher = Class.forName(LAUNCHER);
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClass(app, launcher);
                // Opened with request code -1, so no result goes to any activity when it finishes.
                open(main, -1);
                settle();
                report("launch");
                texts(server);
            }
            // Each step is read only after the previous one has settled and been reported, so a
            // pipe feeding the file can see each screen before writing the next line.
            for (; step != null; step = next(steps)) {
                step(step);
                settle();
                report(step);
                texts(server);
            }
        } finally {
            // Runs on an AssertionError from a step too, closing the reader and stopping the
            // server.
            steps.close();
            server.stop();
        }
    }

    /** The next step of the steps file (blank lines and # comments skipped), or null at its end. */
    static String next(java.io.BufferedReader steps) throws java.io.IOException {
        // readLine blocks until a line or the end of input arrives, so a pipe paces the run. The
        // line comes back trimmed, e.g. "  tap OK " gives "tap OK".
        for (String line; (line = steps.readLine()) != null; ) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) return line.trim();
        }
        return null;
    }

    /** The text messages the hospital's server sent since the last step, as the phone shows them arriving. */
    static void texts(StubServer server) {
        // Without an AccountApi on the server, account is null and the loop prints nothing.
        stubserver.AccountApi account = stubserver.Store.api(server, stubserver.AccountApi.class);
        // poll removes each message, so every one is printed once; m[0] is the recipient and m[1]
        // the text.
        for (String[] m; account != null && (m = account.outbox.poll()) != null; ) System.out.println("sms to " + m[0] + ": " + m[1]);
    }

    /** The device as a person has it: storage mounted (the indoor map fetched before), Bluetooth and network location on, the permissions the app asks for allowed. */
    void device() throws Exception {
        // Each setting goes through a Robolectric shadow before the first activity is built, so
        // screens see them from their first start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppTestRunner.mapFetchedBefore(app);
        BluetoothManager bluetooth = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        // Skipped when there is no Bluetooth manager or adapter to enable.
        if (bluetooth != null && bluetooth.getAdapter() != null) shadowOf(bluetooth.getAdapter()).setEnabled(true);
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Grants exactly the permissions the manifest requests, as read back through the package
        // manager; a manifest with none gives null and nothing is granted.
        if (asked != null) shadowOf(app).grantPermissions(asked);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Registering the camera under a package other than the app's makes open treat capture
        // intents as started outside the app, which the pick step later answers.
        ResolveInfo camera = new ResolveInfo(); // a camera app is installed (its answer is the pick step)
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "host.camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    // ---- steps

    void step(String line) throws Exception {
        // At most three words: the third keeps the rest of the line with its spaces, e.g. "type
        // et_name Li Wei" gives words[2] = "Li Wei".
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                // substring(4) drops "tap" so a target text with spaces stays whole; hold, swipe,
                // beacon, scan and pick below cut their own word the same way.
                tap(line.substring(4).trim());
                break;
            case "type": {
                View v = byId(words[1]);
                // A field added in code has no resource id, so its hint is tried next.
                if (v == null) v = byHint(words[1]);
                if (!(v instanceof EditText)) throw new AssertionError("no field with id " + words[1]);
                if (v.requestFocus()) shadowOf(stack.peek().activity()).setCurrentFocus(v); // the finger taps the field first: it takes the focus
                android.text.Editable text = ((EditText) v).getText(); // typed into the field's own text, as keys do
                // Replaces the whole text; a type step with no text empties the field.
                text.replace(0, text.length(), words.length > 2 ? words[2] : "");
                break;
            }
            case "hold": // hold <id|text>: a long press
                hold(line.substring(5).trim());
                break;
            case "swipe": // swipe <id|text>: a finger drawn from right to left across that row
                swipe(line.substring(6).trim());
                break;
            case "search": { // search <view id name>: the keyboard's search key on that field
                // Unlike type, only a resource id is looked up here.
                View v = byId(words[1]);
                if (!(v instanceof TextView)) throw new AssertionError("no field with id " + words[1]);
                ((TextView) v).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
                break;
            }
            case "back": {
                // Back goes to the topmost thing shown: an open popup, else the newest showing
                // dialog, else the top activity. With none of these it does nothing.
                List<View> menus = popups();
                if (!menus.isEmpty()) { // a popup menu closes first
                    // Down then up, as a key press gives, sent straight to the popup's own decor
                    // view.
                    menus.get(0).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                    menus.get(0).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                    break;
                }
                Dialog d = topDialog();
                if (d != null) d.onBackPressed();
                else if (!stack.isEmpty()) stack.peek().activity().onBackPressed();
                break;
            }
            case "beacon": // beacon <uuid hex> <major> <minor> <rssi>: an iBeacon advertisement heard once
                // Expects four words after "beacon": 32 hex digits for the UUID, then the major,
                // minor and signal strength as decimal numbers.
                beacon(line.substring(7).trim().split("\\s+"));
                break;
            case "location": { // location <latitude> <longitude>: where the device's GPS puts it
                android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(words[1]));
                fix.setLongitude(Double.parseDouble(words[2]));
                fix.setTime(System.currentTimeMillis());
                LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                // GPS and network get the same fix as their last known location, and
                // simulateLocation also delivers it to listeners, so code that asks and code that
                // listens both see it.
                shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
                shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true); // location on: network too
                shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
                shadowOf(manager).simulateLocation(fix);
                break;
            }
            case "push": { // push <json>: a Getui pass-through message handed to the app's registered intent service
                com.igexin.sdk.message.GTTransmitMessage m = new com.igexin.sdk.message.GTTransmitMessage();
                // The payload is the rest of the line as UTF-8 bytes, braces and spaces included.
                m.setPayload(line.substring(4).trim().getBytes(StandardCharsets.UTF_8));
                Class<?> cls = com.igexin.sdk.PushManager.getInstance().getPushIntentService();
                if (cls == null) throw new AssertionError("no push intent service registered yet");
                ((com.igexin.sdk.GTIntentService) Robolectric.buildService(cls.asSubclass(android.app.Service.class))
                        .create().get()).onReceiveMessageData(app, m);
                break;
            }
            case "scan": // scan <text>: the camera is held over a QR code that holds the text
                scan(line.substring(5).trim());
                break;
            case "home": // home: the user goes to the launcher, the app to the background
                // Needs an activity on the stack; the top is paused but not stopped, then the
                // process is marked as in the background.
                stack.peek().controller.pause();
                away(true);
                break;
            case "message": // message <IM id> <text>: that user sends the logged-in user a text from another phone
                // words[2] is the rest of the line, so the message may hold spaces, while the
                // sender id is one word.
                com.tencent.TIMStore.get().sendFrom(words[1], words[2]);
                break;
            case "notification": { // notification: the user taps the newest notification in the tray
                List<android.app.Notification> tray = shadowOf((android.app.NotificationManager)
                        app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                if (tray.isEmpty()) throw new AssertionError("no notification in the tray");
                // Undoes a home step first: the process is marked as in front and the top activity
                // resumed before the notification's intent is sent.
                away(false);
                stack.peek().controller.resume();
                // The last notification in the tray list is taken as the newest. follow picks up
                // the activity its intent starts during the settle after the step.
                tray.get(tray.size() - 1).contentIntent.send();
                break;
            }
            case "contact": // contact <name> <number>: the device's phone book holds this contact
                // The provider is registered only while the phone book is empty, that is at the
                // first contact step; later steps just add rows.
                if (PhoneBook.rows.isEmpty()) Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
                PhoneBook.rows.add(new Object[]{words[1], words[2]});
                break;
            case "pick": // pick <file>: the gallery or camera app answers the app's pending request with that file
                pick(line.substring(5).trim());
                break;
            case "wait":
                // Moves fake time only, in 50 ms slices, following started and finished activities
                // after each slice.
                advance(Long.parseLong(words[1]));
                break;
            case "start": {
                String[] parts = line.substring(6).trim().split("\\s+");
                // A word holding "://" is a link, resolved through the manifest's intent filters
                // when open resolves it; any other word is an activity class name in the app's
                // package.
                Intent intent = parts[0].contains("://")
                        ? new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(parts[0]))
                        : new Intent().setClassName(app, parts[0]);
                for (int i = 1; i < parts.length; i++) {
                    // Every extra needs an '=': without one, indexOf returns -1 and the substring
                    // throws. For example, "id=int:5" gives key "id" and value "int:5".
                    int eq = parts[i].indexOf('=');
                    putExtra(intent, parts[i].substring(0, eq), parts[i].substring(eq + 1));
                }
                open(intent, -1);
                break;
            }
            default:
                // Ends the run; the finally block in run still stops the server.
                throw new AssertionError("unknown step: " + line);
        }
    }

    /** The host's app the last outside request went to (gallery, camera) answers it: the file is written to the
     * request's EXTRA_OUTPUT when it names one (a photo), else handed back as the result's data (picked or recorded). */
    void pick(String path) throws Exception {
        // Drains every intent the application recorded as started. It keeps the last one that has
        // no component and resolves to no activity or to one outside the app's package, such as
        // the camera registered in device.
        Intent request = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            ResolveInfo info = i.getComponent() == null ? app.getPackageManager().resolveActivity(i, 0) : null;
            if (i.getComponent() == null && (info == null || !app.getPackageName().equals(info.activityInfo.packageName))) request = i;
        }
        if (request == null) throw new AssertionError("no request waits for the gallery or camera");
        // A relative path is taken against the working directory.
        File file = new File(path).getAbsoluteFile();
        if (!file.isFile()) throw new AssertionError("no file " + path);
        android.net.Uri output = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Intent result = new Intent();
        if (output != null) {
            // A photo request names where the file must go, so the bytes are copied into that URI
            // and the result carries no data.
            try (java.io.OutputStream out = app.getContentResolver().openOutputStream(output)) {
                Files.copy(file.toPath(), out);
            }
        } else {
            result.setData(android.net.Uri.fromFile(file));
        }
        // The answer goes to the top activity with RESULT_OK, matched to the request intent found
        // above; the stack is not changed.
        shadowOf(stack.peek().activity()).receiveResult(request, Activity.RESULT_OK, result);
    }

    void beacon(String[] a) {
        // A 62-byte scan record: the fixed head at bytes 0 to 8, the UUID at 9 to 24, major at 25
        // and 26, minor at 27 and 28, one fixed byte at 29, and zeros after.
        byte[] r = new byte[62];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, r, 0, head.length);
        // Two hex digits per byte, so the UUID must be exactly 32 hex digits without dashes;
        // anything shorter or non-hex throws.
        for (int i = 0; i < 16; i++) r[9 + i] = (byte) Integer.parseInt(a[0].substring(2 * i, 2 * i + 2), 16);
        int major = Integer.parseInt(a[1]), minor = Integer.parseInt(a[2]);
        // High byte first; e.g. major 258 gives r[25] = 1 and r[26] = 2. A value above 65535 loses
        // its high bits in the byte casts.
        r[25] = (byte) (major >> 8);
        r[26] = (byte) major;
        r[27] = (byte) (minor >> 8);
        r[28] = (byte) minor;
        r[29] = (byte) -59;
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The address comes from the minor value, so beacons with different minors appear as
        // different devices; e.g. minor 513 gives C0:00:00:00:02:01.
        String mac = String.format("C0:00:00:00:%02X:%02X", minor >> 8 & 0xFF, minor & 0xFF);
        // Every LE scan callback registered with the adapter hears the record once, with the rssi
        // from the fourth word.
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
            scan.onLeScan(adapter.getRemoteDevice(mac), Integer.parseInt(a[3]), r);
        }
    }

    /** The back camera sees a QR code holding the text: the camera the app opened on its preview surface hands
     * its preview callback one frame (NV21, black modules on white), the code inside the scanner's viewfinder frame
     * where a user aims it (the whole preview when the screen shows no frame). */
    void scan(String text) throws Exception {
        // When no camera is open, or it was released, the top activity's surfaces are brought up
        // first so their surfaceCreated callbacks run; the opened camera is then read again.
        if (ShadowHostCamera.opened == null || shadowOf(ShadowHostCamera.opened).isReleased())
            surfaces(stack.peek().activity().getWindow().getDecorView());
        android.hardware.Camera camera = ShadowHostCamera.opened;
        // The code is only seen through a running preview callback, so a step without a previewing
        // camera fails.
        if (camera == null || !shadowOf(camera).isPreviewing()) throw new AssertionError("the app opened no camera preview");
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        android.graphics.Rect aim = new android.graphics.Rect(0, 0, size.width, size.height);
        View finder = byClass(stack.peek().activity().getWindow().getDecorView(), com.drarodor.cloud2.view.ViewfinderView.class);
        // Skipped before the finder is laid out, since a zero width or height would be a divisor
        // below.
        if (finder != null && finder.getWidth() > 0 && finder.getHeight() > 0) { // the frame in preview pixels
            android.graphics.Rect f = ((com.drarodor.cloud2.view.ViewfinderView) finder).getFramingRect();
            // Scales the framing rect from view pixels to preview pixels on each axis, multiplying
            // before dividing to keep integer precision; e.g. on a 1080-wide finder over a
            // 1920-wide preview, left 270 maps to 480.
            aim.set(f.left * size.width / finder.getWidth(), f.top * size.height / finder.getHeight(),
                    f.right * size.width / finder.getWidth(), f.bottom * size.height / finder.getHeight());
        }
        // The matrix is exactly the size of the aim rect, so code.get below stays in range for
        // every point aim.contains accepts, which leaves out the right and bottom edges.
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
                com.google.zxing.BarcodeFormat.QR_CODE, aim.width(), aim.height(), java.util.Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        // An NV21 frame is a full luma plane followed by interleaved chroma at half resolution on
        // both axes, hence width × height × 3/2 bytes, e.g. 460800 for 640×480. Filling with 128
        // leaves the chroma neutral, so the image is grey-scale.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = (byte) (aim.contains(x, y) && code.get(x - aim.left, y - aim.top) ? 16 : 235);
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Each plain SurfaceView's surface comes up, as the system brings it (Robolectric brings none). */
    public static void surfaces(View root) {
        // Breadth-first: pop takes from the front while children are added at the back.
        Deque<View> views = new ArrayDeque<>(java.util.Collections.singleton(root));
        while (!views.isEmpty()) {
            View v = views.pop();
            // An exact class match, so subclasses of SurfaceView are not brought up.
            if (v.getClass() == android.view.SurfaceView.class) {
                // The callbacks are copied first, since a callback may add or remove callbacks
                // while the loop runs.
                for (android.view.SurfaceHolder.Callback c : new ArrayList<>(shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder().getCallbacks()))
                    c.surfaceCreated(((android.view.SurfaceView) v).getHolder());
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * Set by the home and notification steps; report prints the notification tray only while it is
     * true.
     */
    boolean away;

    /** The app's process in the background (another app in front) or back in front. */
    void away(boolean away) {
        this.away = away;
        // Replaces the whole process list with this one entry, so code that asks the
        // ActivityManager for running processes sees the app as cached or in the foreground.
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = away ? android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
    }

    /** The host's contacts provider: the device's phone book, each row a name and a number. */
    public static class PhoneBook extends android.content.ContentProvider {
        /**
         * Static and shared by every provider instance; contact steps append [name, number] rows
         * that every later query returns.
         */
        public static final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection and order and returns every row. The projection must name
         * exactly two columns, since addRow needs one value per column.
         */
        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** key=value puts a String; key=int:5, key=long:5, key=bool:true and key=enum:pkg.Type.NAME put those types. */
    static void putExtra(Intent intent, String key, String value) {
        // Prefixes are checked in this order and stripped. For example, "n=long:7" puts a long 7,
        // "on=bool:yes" puts false because only "true" parses as true, and "x=int" without a colon
        // stays a String.
        if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
        else if (value.startsWith("long:")) intent.putExtra(key, Long.parseLong(value.substring(5)));
        else if (value.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
        else if (value.startsWith("enum:")) intent.putExtra(key, enumValue(value.substring(5)));
        else intent.putExtra(key, value);
    }

    /** enum:pkg.Type.NAME: the constant NAME of the enum pkg.Type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Enum<?> enumValue(String name) {
        // The last dot splits the class from the constant, so a nested enum needs its binary name,
        // e.g. pkg.Outer$Type.NAME. A constant the enum lacks makes valueOf throw
        // IllegalArgumentException.
        int dot = name.lastIndexOf('.');
        try {
            return Enum.valueOf((Class) Class.forName(name.substring(0, dot)), name.substring(dot + 1));
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no enum " + name, e);
        }
    }

    void tap(String target) throws InterruptedException {
        View v = byId(target);
        if (v == null) v = byText(target);
        // Looks only in the topmost window, scrolling it by half a view height at most ten times.
        // It settles after each scroll so newly shown rows are bound before the next lookup.
        for (int i = 0; v == null && i < 10 && !windows().isEmpty() && scrollDown(windows().get(0)); i++) { // below the screen: scroll as a finger would
            settle();
            v = byId(target);
            if (v == null) v = byText(target);
        }
        if (v == null) throw new AssertionError("nothing to tap: " + target);
        // A view with its own listener takes the click directly.
        if (v.hasOnClickListeners()) {
            v.performClick();
            return;
        }
        // Otherwise climbs the parents, where the first ancestor with a listener, or that is
        // clickable, takes the click. v itself is passed over when it is only clickable, since it
        // has no listener. Reaching a list item clicks it through the AdapterView instead, so a
        // TextView in a ListView row becomes performItemClick on that row.
        for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            if (child.hasOnClickListeners() || child.isClickable() && child != v) {
                child.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Reached when no ancestor took the click, as for a view at the root of its window.
        v.performClick();
    }

    /** A long press: the view's own long click, else the long click of the list item that holds it. */
    void hold(String target) throws InterruptedException {
        View v = byId(target);
        if (v == null) v = byText(target);
        if (v == null) throw new AssertionError("nothing to hold: " + target);
        long t = SystemClock.uptimeMillis(); // a view that follows the finger itself (a press-to-talk button): down, 2 s, up
        // The touch path is taken only for a view that is neither clickable nor long-clickable and
        // accepts the down event. The point (1, 1) is in the view's own space, since the event
        // goes straight to it.
        if (!v.isClickable() && !v.isLongClickable() && v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0))) {
            advance(2000);
            Thread.sleep(2000); // the wall clock, which the app may read, moves on too
            // The up event keeps the down time t, so the two form one gesture lasting the two
            // seconds just passed.
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 1, 1, 0));
            return;
        }
        for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
            // The first long-clickable view up the chain whose long click is consumed wins;
            // otherwise the walk goes on.
            if (child.isLongClickable() && child.performLongClick()) return;
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                // The step ends at the list item even when the list has no long-click listener.
                if (list.getOnItemLongClickListener() != null)
                    list.getOnItemLongClickListener().onItemLongClick(list, child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        v.performLongClick();
    }

    /** A finger put down near the right edge of the view's row, drawn to its left and lifted, sent to its window. */
    void swipe(String target) throws InterruptedException {
        View v = byId(target);
        if (v == null) v = byText(target);
        if (v == null) throw new AssertionError("nothing to swipe: " + target);
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        if (!(row.getParent() instanceof AdapterView)) row = v;
        int[] at = new int[2];
        row.getLocationInWindow(at);
        View root = row.getRootView();
        // From 90% to 10% of the row's width at its vertical middle, in window coordinates; e.g. a
        // row at x 0 that is 1000 wide goes from 900 to 100 in ten 80-pixel moves.
        float y = at[1] + row.getHeight() / 2f, x0 = at[0] + row.getWidth() * 0.9f, x1 = at[0] + row.getWidth() * 0.1f;
        long t = android.os.SystemClock.uptimeMillis();
        // Sent to the window's root, so the parents, the list included, see the gesture as a real
        // touch would reach them.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++)
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x1, y, 0));
        settle();
    }

    /** Scrolls the shown lists and scroll views of a window down by their height; false when none can move further. */
    static boolean scrollDown(View v) {
        if (!v.isShown()) return false;
        boolean moved = false;
        // Moves by half the view's height per call.
        if (v instanceof android.widget.AbsListView && v.canScrollVertically(1)) {
            ((android.widget.AbsListView) v).scrollListBy(v.getHeight() / 2);
            moved = true;
        } else if (v instanceof android.widget.ScrollView && v.canScrollVertically(1)) {
            v.scrollBy(0, v.getHeight() / 2);
            moved = true;
        }
        // Children are visited even after their parent moved, so nested lists and scroll views
        // move together; a hidden subtree returns false at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) moved |= scrollDown(((ViewGroup) v).getChildAt(i));
        return moved;
    }

    /** The windows a person sees, topmost first: showing dialogs, then the top activity. */
    List<View> windows() {
        // The order decides lookups: byId, byText and byHint search the first root first, so a
        // view in a dialog is found before one with the same id or text beneath it.
        List<View> roots = new ArrayList<>();
        roots.addAll(popups());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        if (!stack.isEmpty()) roots.add(stack.peek().activity().getWindow().getDecorView());
        return roots;
    }

    /** Showing popup windows (menus), topmost first: the window manager's views that are a PopupWindow's. */
    @SuppressWarnings("unchecked")
    static List<View> popups() {
        List<View> out = new ArrayList<>();
        try {
            // The platform's global window manager keeps every added window's root view in mViews,
            // read here by reflection.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // Copied, so the loop does not iterate the live list.
            List<View> all = new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)));
            // From the end, so the window added last comes first.
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getClass().getName().contains("PopupDecorView") && all.get(i).isShown()) out.add(all.get(i));
            }
        } catch (ReflectiveOperationException e) {
            // A missing class, field or method fails the step at once.
            throw new AssertionError(e);
        }
        return out;
    }

    Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first, skipping dialogs in the list that are no longer showing; null when none
        // shows.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    View byId(String name) {
        // getIdentifier returns 0 for a name with no id in the app's package, which ends the
        // lookup with null.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) return null;
        for (View root : windows()) {
            View v = shownById(root, id);
            if (v != null) return v;
        }
        return null;
    }

    /** The first shown view with the id (a hidden one of the same id, e.g. a replaced title bar, is passed by). */
    static View shownById(View v, int id) {
        // A hidden view prunes its whole subtree, so a shown view with the same id elsewhere is
        // found instead.
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = shownById(g.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    View byText(String text) {
        for (View root : windows()) {
            List<TextView> views = new ArrayList<>();
            collect(root, views);
            // Within each window an exact trimmed match beats a substring match, so tap OK picks a
            // button reading OK over a text "OK later". A substring match in an upper window still
            // beats an exact one below it.
            for (TextView t : views) if (text.equals(t.getText().toString().trim())) return t;
            for (TextView t : views) if (t.getText().toString().contains(text)) return t;
        }
        return null;
    }

    /** The first view of that class under v. */
    static View byClass(View v, Class<?> type) {
        // Depth-first and with no visibility check, so a hidden view of the class can be returned.
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byClass(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** A field without an id (one a screen adds in code) by its hint. */
    View byHint(String hint) {
        for (View root : windows()) {
            List<TextView> views = new ArrayList<>();
            collectFields(root, views);
            // The hint must match exactly; fields without a hint are passed over.
            for (TextView t : views) if (t.getHint() != null && hint.equals(t.getHint().toString())) return t;
        }
        return null;
    }

    static void collectFields(View v, List<TextView> out) {
        // Hidden subtrees are skipped, so only fields a user could type into are collected.
        if (!v.isShown()) return;
        if (v instanceof EditText) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectFields(((ViewGroup) v).getChildAt(i), out);
    }

    static void collect(View v, List<TextView> out) {
        if (!v.isShown()) return;
        // Empty texts are left out, so report lines and text lookups skip blank views; the order
        // is depth-first through the tree.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    // ---- activities

    void open(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved as the package manager would resolve it; anything not
        // handled by an activity of the app's own package is only printed, and the stack stays as
        // it was.
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null
                    || !app.getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("-- started outside the app: " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // Printed rather than thrown, so the run goes on with the current top activity.
            System.out.println("-- started an activity that is not in the build: " + component.getClassName());
            return;
        }
        // The current top is paused before the new activity is created; follow resumes it when the
        // new one finishes.
        if (!stack.isEmpty()) stack.peek().controller.pause();
        // The stored copy names the resolved component, so follow hands back the same explicit
        // intent the activity received.
        Intent copy = new Intent(intent).setComponent(component);
        Entry entry = new Entry(Robolectric.buildActivity(cls, copy), copy, requestCode);
        stack.push(entry);
        // setup takes the new activity from create through resume and makes it visible.
        entry.controller.setup();
        // Surfaces come up after setup, once the layout exists.
        surfaces(entry.activity().getWindow().getDecorView());
        System.out.println("-- started " + cls.getName());
    }

    /** Starts what the app asked to start and closes what it finished, until neither is left. */
    boolean follow() {
        boolean moved = false;
        ShadowActivity.IntentForResult next;
        // Starts are handled first, each with the request code the app gave. An activity that
        // starts another during its setup is picked up by the next round of this loop.
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            open(next.intent, next.requestCode);
            moved = true;
        }
        // Several activities may finish at once, e.g. one finishing itself and its caller, so the
        // loop pops until the top is not finishing.
        while (!stack.isEmpty() && stack.peek().activity().isFinishing()) {
            Entry done = stack.pop();
            ShadowActivity shadow = shadowOf(done.activity());
            done.controller.pause().stop().destroy();
            System.out.println("-- finished " + done.activity().getClass().getName());
            if (!stack.isEmpty()) {
                Entry back = stack.peek();
                // Only an entry opened for a result answers, with the result code and data it set.
                if (done.requestCode >= 0) {
                    shadowOf(back.activity()).receiveResult(done.intent, shadow.getResultCode(),
                            shadow.getResultIntent());
                }
                // The activity below gets its result before it is resumed, the order Android uses.
                back.controller.resume();
            }
            moved = true;
        }
        // True when anything was started or finished; settle uses this to reset its count of quiet
        // rounds.
        return moved;
    }

    /** Runs the main looper and waits for background work until both are quiet; delayed tasks due within
     * the horizon run too. */
    void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long advanced = 0;
        int quiet = 0;
        // A 30-second wall-clock limit ends a settle that never goes quiet, such as one where a
        // screen keeps posting work.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            main.idle();
            boolean moved = follow();
            // The real sleep gives background threads time to post their results to the main
            // looper.
            Thread.sleep(20);
            // Fifteen quiet rounds in a row, about 300 ms of wall time, count as settled.
            quiet = moved || !main.isIdle() ? 0 : quiet + 1;
            if (quiet < 15) continue;
            Duration next = main.getNextScheduledTaskTime();
            long wait = next.toMillis() - SystemClock.uptimeMillis();
            // A zero next time is taken as no delayed task. A task that would push the total fake
            // advance past HORIZON_MS ends the settle: with tasks due in 3000 ms and then 2500 ms
            // later, the first runs and advanced becomes 3000, while the second would reach 5500
            // and stops the loop.
            if (next.isZero() || advanced + wait > HORIZON_MS) break;
            // At least 1 ms, so a task already due still moves the clock and runs.
            main.idleFor(Math.max(wait, 1), TimeUnit.MILLISECONDS);
            advanced += Math.max(wait, 1);
            quiet = 0;
        }
    }

    void advance(long ms) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Slices of at most 50 ms, so 120 gives 50, 50 and 20, and activities started or finished
        // along the way are followed before later tasks run. The 5 ms sleeps let background
        // threads catch up.
        for (long t = 0; t < ms; t += 50) {
            main.idleFor(Math.min(50, ms - t), TimeUnit.MILLISECONDS);
            follow();
            Thread.sleep(5);
        }
    }

    // ---- what a person sees

    void report(String step) throws Exception {
        System.out.println("== " + step);
        if (stack.isEmpty()) {
            System.out.println("   (no activity)");
            return;
        }
        System.out.println("   top: " + stack.peek().activity().getClass().getName());
        for (View root : windows()) {
            List<TextView> texts = new ArrayList<>();
            collect(root, texts);
            StringBuilder line = new StringBuilder();
            for (TextView t : texts) line.append(" | ").append(t.getText().toString().replace('\n', ' '));
            // The last root is always the top activity, so it is labelled screen and every root
            // above it dialog, popups included.
            System.out.println("   " + (root == windows().get(windows().size() - 1) ? "screen" : "dialog") + ":"
                    + line);
            webPages(root);
        }
        // The tray is printed only while the app is in the background, when a user would look at
        // it.
        if (away) {
            for (android.app.Notification n : shadowOf((android.app.NotificationManager)
                    app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                System.out.println("   tray: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                        + " | " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            // Reset so each toast is printed once, at the step that showed it.
            ShadowToast.reset();
        }
        // Reached only with an activity on the stack, which screenshot needs.
        System.out.println("   png: " + screenshot());
    }

    static void webPages(View v) {
        // Every WebView in the tree is printed, shown or not, with the URL it holds.
        if (v instanceof WebView) System.out.println("   web page: " + ((WebView) v).getUrl());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) webPages(g.getChildAt(i));
        }
    }

    String screenshot() throws Exception {
        View decor = stack.peek().activity().getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        // A decor view that was never laid out is measured and laid out at the display size, so
        // the bitmap has a size to draw.
        if (w == 0 || h == 0) {
            w = app.getResources().getDisplayMetrics().widthPixels;
            h = app.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = topDialog();
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            // Half-transparent black dims the activity, then the newest dialog is drawn centred
            // over it; popups are not drawn.
            canvas.drawColor(0x80000000);
            canvas.save();
            // The centring offset is clamped at 0, so a dialog wider or taller than the screen
            // starts at the top left corner.
            canvas.translate(Math.max(0, (w - d.getWidth()) / 2f), Math.max(0, (h - d.getHeight()) / 2f));
            d.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter keeps the files in step order; e.g. the fourth shot, taken on MainActivity,
        // is 03-MainActivity.png.
        File png = new File(dir, String.format("%02d-%s.png", shots++,
                stack.peek().activity().getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png.getPath();
    }
}
