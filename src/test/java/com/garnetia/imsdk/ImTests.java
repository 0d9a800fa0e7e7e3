/*
 * Holds the static helpers the IM tests share, all run on the test thread. start initializes
 * MBIMSdk once; login, appLogin and logout change the signed-in user; send, askFriend and befriend
 * set up messages and friendships through the TIM managers and the module's service. Each helper
 * that starts asynchronous work waits through waitFor, which runs the Robolectric main looper so
 * callbacks posted there are delivered. Each then asserts on the outcome, so a failed step fails
 * the calling test right away. login calls start itself, so no test needs to initialize the module
 * first.
 */
package com.garnetia.imsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.MBIMSDKConfig;
import com.drarodor.cloud2.common.ImHelper;
import com.garnetia.imsdk.model.message.TextMessage;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** What the IM tests share: the module started once, users logged in and out, waiting on the main looper. */
final class ImTests {
    /**
     * Set once init has run and never reset, so the whole JVM keeps the first configuration and
     * later calls return at once.
     */
    private static boolean started;

    private ImTests() {
    }

    /** Starts the module as the host app does. */
    static void start() {
        if (started) {
            return;
        }
        MBIMSDKConfig config = new MBIMSDKConfig();
        config.setEnvConfig(new MBIMSDKConfig.EnvConfig(EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_FORMAL));
        // init receives the application context, the config with its environment type and null as
        // the third argument.
        MBIMSdk.getInstance().init(RuntimeEnvironment.getApplication(), config, null);
        started = true;
    }

    /** Runs the main looper until done holds; false after ten seconds. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Uses a wall-clock deadline of 10000 ms. Each round idles the main looper before testing
        // done, so a callback already posted is delivered first, then sleeps 20 ms to let
        // background threads progress. A condition that never holds costs the full ten seconds and
        // returns false for the caller's assertTrue.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs the main looper for a moment, for the answers under way to land. */
    static void settle() throws InterruptedException {
        // Has no condition and always spends the full 500 ms, about 25 rounds of idle and a 20 ms
        // sleep. Use it where nothing precise can be waited on.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Logs the Heren user in through the module (registering its IM account the first time). */
    static void login(String herenId) throws InterruptedException {
        start();
        // The listener fills result with "ok" plus the account, or "failed" plus the code and
        // description. The second assert shows that text, so a failure reports the server's code.
        final AtomicReference<String> result = new AtomicReference<>();
        MBIMSdk.getInstance().login(herenId, new MBIMListener<String>() {
            @Override
            public void OnSuccess(String account) {
                result.set("ok " + account);
            }

            @Override
            public void OnFailed(int code, String desc) {
                result.set("failed " + code + " " + desc);
            }
        });
        assertTrue("login " + herenId, waitFor(() -> result.get() != null));
        assertTrue(result.get(), result.get().startsWith("ok"));
    }

    /** Logs the Heren user in as the app does after its own login (ImHelper.saveAccount). */
    static void appLogin(String herenId) throws InterruptedException {
        // Goes through the host's ImHelper.saveAccount instead of MBIMSdk.login and gets no
        // callback. So it waits until the SDK reports logged in as hr_ plus the id (heren10001
        // must appear as hr_heren10001). Nothing is logged out first, so it can switch users
        // directly.
        ImHelper.getInstance().saveAccount(RuntimeEnvironment.getApplication(), herenId);
        assertTrue(waitFor(() -> MBIMSdk.getInstance().isLogin()
                && ("hr_" + herenId).equals(UserInfo.getInstance().getId())));
    }

    /** Sends a text as the logged-in user and waits until it is sent. */
    static void send(TIMConversationType type, String peer, String text) throws InterruptedException {
        // The reference stays null until a callback runs, and only TRUE ends the wait, so onError
        // makes waitFor run its ten seconds and then fail.
        final AtomicReference<Boolean> sent = new AtomicReference<>();
        TIMManager.getInstance().getConversation(type, peer).sendMessage(new TextMessage(text).getMessage(),
                new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        sent.set(false);
                    }

                    @Override
                    public void onSuccess(TIMMessage message) {
                        sent.set(true);
                    }
                });
        assertTrue(waitFor(() -> Boolean.TRUE.equals(sent.get())));
    }

    static void logout() throws InterruptedException {
        // Either callback ends the wait, so a logout error is not treated as a failure; only no
        // answer within ten seconds fails.
        final AtomicReference<Boolean> done = new AtomicReference<>();
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                done.set(false);
            }

            @Override
            public void onSuccess() {
                done.set(true);
            }
        });
        assertTrue(waitFor(() -> done.get() != null));
    }

    /** The logged-in user asks user identifier (an IM id) to be friends, with that wording; the request reaches the server. */
    static void askFriend(String identifier, String wording) throws InterruptedException {
        final AtomicReference<Boolean> asked = new AtomicReference<>();
        // addFriend gets null and an empty string as its second and third arguments; only the
        // identifier and the wording vary between callers.
        com.garnetia.imsdk.service.TIMSDKServiceImpl.addFriend(identifier, null, "", wording,
                new com.tencent.TIMValueCallBack<java.util.List<com.tencent.TIMFriendResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                        asked.set(false);
                    }

                    @Override
                    public void onSuccess(java.util.List<com.tencent.TIMFriendResult> results) {
                        asked.set(true);
                    }
                });
        assertTrue(waitFor(() -> Boolean.TRUE.equals(asked.get())));
    }

    /** Makes the two users friends: a asks, b accepts (both through the module). */
    static void befriend(String a, String b) throws InterruptedException {
        // a logs in and asks hr_b, then logs out. b then logs in and accepts hr_a, so the request
        // is on the server before it is accepted. Nobody is logged in on return.
        login(a);
        askFriend("hr_" + b, "你好");
        logout();
        login(b);
        final AtomicReference<Boolean> accepted = new AtomicReference<>();
        com.garnetia.imsdk.service.TIMSDKServiceImpl.acceptFriendRequest("hr_" + a,
                new com.tencent.TIMValueCallBack<com.tencent.TIMFriendResult>() {
                    @Override
                    public void onError(int code, String desc) {
                        accepted.set(false);
                    }

                    @Override
                    public void onSuccess(com.tencent.TIMFriendResult result) {
                        accepted.set(true);
                    }
                });
        assertTrue(waitFor(() -> Boolean.TRUE.equals(accepted.get())));
        logout();
    }

    /** A view of the given kind that does nothing. */
    @SuppressWarnings("unchecked")
    static <T> T quietView(Class<T> type) {
        // toString answers the interface's simple name instead of null; every other call is
        // ignored and returns null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getName().equals("toString") ? type.getSimpleName() : null);
    }
}
